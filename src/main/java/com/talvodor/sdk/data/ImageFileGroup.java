/*
 * Serializable holder of image files. getFirstUrl returns null when the list is null or empty, or
 * when its first entry has no file.
 */
package com.talvodor.sdk.data;

import java.io.Serializable;
import java.util.List;

/**
 * A group of image files.
 */
public class ImageFileGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ImageFile> files;

	/** The url of the first file, or null when there is none. */
	public String getFirstUrl() {
		if (files == null || files.isEmpty() || files.get(0).file == null) {
			return null;
		}
		return files.get(0).file.url;
	}
}
