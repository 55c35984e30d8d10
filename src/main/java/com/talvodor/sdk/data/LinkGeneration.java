/*
 * Gson fills this class from a link-generation answer; setProperty parses the response text, and
 * the link is at data.link.
 */
package com.talvodor.sdk.data;

import com.google.gson.Gson;

/**
 * The answer to a link generation; data holds the generated link.
 */
public class LinkGeneration {
	public String apiStatusCode;
	public Link data;

	public static class Link {
		public String link;
	}

	public static LinkGeneration setProperty(String response) {
		return new Gson().fromJson(response, LinkGeneration.class);
	}
}
