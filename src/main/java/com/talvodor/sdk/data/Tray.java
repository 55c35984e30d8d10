package com.talvodor.sdk.data;

/**
 * Settings for the tray that shows the stickers.
 */
public class Tray {
    /**
     * displayType and the colors are raw strings that nothing here checks.
     */
    public String displayType;
    public String backgroundColor;
    public TextFont font;
    public ImageFileGroup openButtonImageFileGroup;
    public ImageFileGroup closeButtonImageFileGroup;
}
