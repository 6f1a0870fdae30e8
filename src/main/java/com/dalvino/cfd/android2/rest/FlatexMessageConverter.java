/*
 * A Gson JSON converter set to claim only text/html in UTF-8, so JSON bodies served under an HTML
 * content type can still be read into objects.
 */
package com.dalvino.cfd.android2.rest;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class FlatexMessageConverter extends GsonHttpMessageConverter {
	
	public FlatexMessageConverter() {
		super();
		// Replaces the default JSON media types, so this converter no longer claims responses
		// labelled application/json.
		setSupportedMediaTypes(getFlatexMediaTypes());
	}	
		
	private List<MediaType> getFlatexMediaTypes() {		
		List<MediaType> supportedMediaTypes = new ArrayList<MediaType>();
		Charset utf8 = Charset.forName("UTF-8");
		MediaType utf8html = new MediaType("text", "html", utf8); 
		supportedMediaTypes.add(utf8html);
		return supportedMediaTypes;
	}	
	
}
