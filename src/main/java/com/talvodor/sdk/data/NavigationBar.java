/*
 * Holds the bar's background color, title and its font, and the left and right button text or
 * images, with a flag for text buttons.
 */
package com.talvodor.sdk.data;

/**
 * Navigation bar settings.
 */
public class NavigationBar {
    public String backgroundColor;
    public TextFont titleFont;
    public String title;
    public boolean useTextForButtons;
    public TextFont buttonFont;
    public String leftButtonText;
    public String rightButtonText;
    public ImageFileGroup rightButtonImageFileGroup;
    public ImageFileGroup leftButtonImageFileGroup;
}
