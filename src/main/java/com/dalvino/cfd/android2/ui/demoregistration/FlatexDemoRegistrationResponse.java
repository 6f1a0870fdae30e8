/*
 * Reads the registration service's reply text and pulls out the value after the "ErrorMessage"
 * key; getError is null when the key is missing or its value is empty. Any failure while parsing
 * is rethrown as a CFDResponseEntityException carrying the generic failure text.
 */
package com.dalvino.cfd.android2.ui.demoregistration;

import android.content.Context;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;

public class FlatexDemoRegistrationResponse {
	
	private String errorMessage = null;
	private String url;
	private Context context;
	
	public FlatexDemoRegistrationResponse(final String url, final Context context) throws CFDResponseEntityException {
		this.context = context;
		this.url = url;
		checkError();
	}
	
	private void checkError() throws CFDResponseEntityException {
		try {
			String toCheck = "\"ErrorMessage\":\"";
			// With the key absent there is no error message, so getError() stays null.
			int index = url.indexOf(toCheck);
			if (index < 0) {
				return;
			}
			// 16 is the length of toCheck. For {"ErrorMessage":"Bad mail"} the start lands just
			// after the opening quote, and the value is cut at the next quote, giving "Bad mail".
			int start = index + 16;
			int end = url.length();
			String error = url.substring(start, end);
			end = error.indexOf("\"");
			
			error = error.substring(0, end);
			if (!"".equals(error)) {
				this.errorMessage = error;
			}
		}
		catch (Exception exc) {
			// This also covers a value with no closing quote, where indexOf returns -1 and
			// substring throws.
			throw new CFDResponseEntityException(context.getString(R.string.demo_registration_failed), exc);
		}
	}
	
	public String getError() {
		return errorMessage;
	}
}
