/*
 * Settings for the done and close buttons: enabled state, text, font, image, and whether text
 * replaces the image.
 */
package com.talvodor.sdk.data;

import android.graphics.drawable.Drawable;

public class Navigation {

    public boolean doneButtonEnabled;
    public TextFont doneButtonTextFont;
    public String doneButtonText;
    public ImageFileGroup doneButtonImageFileGroup;

    public boolean closeButtonEnabled;
    public TextFont closeButtonTextFont;
    public String closeButtonText;

    public boolean useTextForDoneButton;
    public boolean useTextForCloseButton;

    public ImageFileGroup closeButtonImageFileGroup;

    /**
     * Transient, so Gson and Java serialization both skip it.
     */
    public transient Drawable closeButtonDrawable;
}
