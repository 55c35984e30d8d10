/*
 * Sticker screen settings: the default watermark and whether to add it, the navigation bar, the
 * tray, the album name and auto-save flag, dates and a portal flag.
 */
package com.talvodor.sdk.data;

public class StickersSettings {
    public ApplicationDefaultWatermark applicationDefaultWatermark;
    public NavigationBar navigationBar;
    public Tray tray;
    
    public boolean addApplicationDefaultWatermark;
    public String albumName;
    public String createDate;
    public boolean autoSaveToAlbum;
    public String updateDate;
    public boolean usePortalConfiguration;
}
