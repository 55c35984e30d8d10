/*
 * Holds a watermark's id, creation and update dates, default flag and image group.
 */
package com.talvodor.sdk.data;

/**
 * An application default Watermark.
 */
public class ApplicationDefaultWatermark {
    public int objectId;
    public String createDate;
    public String updateDate;
    public boolean isApplicationDefault;
    public ImageFileGroup imageFileGroup;
}
