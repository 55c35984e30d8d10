/*
 * Joins path parts so that exactly one slash separates neighbouring parts.
 */
package com.talvodor.sdk.share.utils;

/**
 * Builds a URL from parts, with one "/" between each two.
 */
public class RequestBuilder {
	private final StringBuilder url = new StringBuilder();

	public RequestBuilder appendPath(String part) {
		boolean slashBefore = url.length() > 0 && url.charAt(url.length() - 1) == '/';
		boolean slashAfter = part.startsWith("/");
		// Adds a slash only when neither side has one. For example, "a" plus "b" gives "a/b".
		if (url.length() > 0 && !slashBefore && !slashAfter) {
			url.append('/');
		}
		// When both sides have a slash, one is dropped. For example, "a/" plus "/b" gives "a/b".
		url.append(slashBefore && slashAfter ? part.substring(1) : part);
		return this;
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
