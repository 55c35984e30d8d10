/*
 * Holds a sticker's id, dates, scale factor and image file group.
 */
package com.talvodor.sdk.data;

/**
 * Sticker object.
 */
public class Sticker {
    public int objectId;
    public String createDate;
    public String updateDate;
    public float scaleFactor;
    public ImageFileGroup imageFileGroup;
}
