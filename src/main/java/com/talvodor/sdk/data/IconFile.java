package com.talvodor.sdk.data;

/**
 * A specific instance of the file.
 */
public class IconFile {
    public int objectId;
    /**
     * Holds the file's URL and id as read from JSON.
     */
    public String url;
}
