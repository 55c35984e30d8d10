/*
 * Reads an input stream to its end in 4096-byte chunks and returns all the bytes; the stream is
 * left open.
 */
package com.talvodor.sdk.share.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
	/** Reads the stream to its end. */
	public static byte[] IS2ByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
