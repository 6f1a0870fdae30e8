package com.dalvino.cfd.android2.parser;

import android.content.Context;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;

/**
 * Fields are taken from the raw response text by string search. The constructor throws before
 * token is set if an error message is present or parsing fails.
 */
public class FlatexDemoLoginResponse {
    private static final String LOGIN_ERROR_WRONG_CREDENTIALS = "User not found or password invalid!";
	
	private String token;
	private String url;
	private Context context;
	
	public FlatexDemoLoginResponse(String url, Context context) throws CFDResponseEntityException {
		super();
		this.context = context;
		this.url = url;
		checkError();
		parseUrl();
	}
	
	/**
	 * checke, ob ein Error vorliegt
	 */
	private void checkError() throws CFDResponseEntityException{
		try {
			String key = "\"ErrorMessage\":\"";
            // With the key absent there is no error message, so there is no error.
            int index = url.indexOf(key);
            if (index < 0) {
                return;
            }
            int start = index + key.length();
			int end = url.length();
			String result = url.substring(start, end);
			end = result.indexOf("\"");
			result = result.substring(0, end);
			// An empty message between the quotes means no error.
			if(!"".equals(result)) {
		    	String message = getMessage(result);
		    	throw new CFDResponseEntityException(message);
			}
		} catch (CFDResponseEntityException e) {
			// Rethrown unchanged so the localized message is not replaced by the generic parsing
			// text.
			throw e;
		} catch (Exception e) {
			throw new CFDResponseEntityException(context.getString(R.string.request_failed_flatex_demo_login_parsing_url), e);
		}
	}
	
	/**
	 * Gib message in der richtigen Sprache zurück
	 */
	private String getMessage(final String serverMessage){
		String result = serverMessage;
		// Only this exact server text is translated; any other message passes through as sent.
		if(LOGIN_ERROR_WRONG_CREDENTIALS.equals(serverMessage)){
			result = context.getResources().getString(R.string.login_wrong_credentials);
		}
		return result;
	}
	
	/**
	 * Parsed Flatex URL
	 */
	private void parseUrl() throws CFDResponseEntityException{
	    try {
	    	String key = "\"Content\":\"";
            int keyIndex = url.indexOf(key);
            int start = keyIndex + key.length();
			// The token runs up to the first "\"}" after the key. Without the key or that end,
			// substring throws and the generic parsing error is raised.
			int end = keyIndex < 0 ? -1 : url.indexOf("\"}", start);
			token = url.substring(start, end);
		} catch (Exception e) {
			throw new CFDResponseEntityException(context.getString(R.string.request_failed_flatex_demo_login_parsing_url), e);
		}
	}
	
	public String getToken(){
		return token;
	}
}
