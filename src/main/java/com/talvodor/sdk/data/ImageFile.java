package com.talvodor.sdk.data;

/**
 * An image file located in a file group.
 */
public class ImageFile {
    /**
     * Wraps one IconFile; the JSON key must be named file.
     */
    public IconFile file;
}
