/*
 * useStaticMode selects a static image with text. promptText and its font give the prompt, and two
 * URIs point at the file and the preview.
 */
package com.talvodor.sdk.data;

import android.net.Uri;

/**
 * Settings for the sharing preview image.
 */
public class Preview {

    public ImageFileGroup staticImageFileGroup;
    public boolean useStaticMode;
    public String staticText;
    public TextFont staticTextFont;
    public String promptText;
    public TextFont promptTextFont;

    public Uri fileUri;
    public Uri previewUri;
}
