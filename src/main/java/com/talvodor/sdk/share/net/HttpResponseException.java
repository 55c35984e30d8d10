/*
 * An IOException carrying the failed status code and a text that HttpHelper fills with the
 * response body, or the status line when empty; getMessage stays null.
 */
package com.talvodor.sdk.share.net;

import java.io.IOException;

public class HttpResponseException extends IOException {
	private static final long serialVersionUID = 4079206988340904255L;
	private int statusCode;
	private String statusLine;

    public HttpResponseException(int statusCode, String statusLine) {
    	this.statusCode = statusCode;
    	this.statusLine = statusLine;
    }
    
    public String getStatusLine() {
    	return statusLine;
    } 
    
    public int getStatusCode () {
    	return statusCode;
    }
}
