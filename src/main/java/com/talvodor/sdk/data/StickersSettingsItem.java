/*
 * Wraps a status code and sticker settings. getStickersSettings parses them from JSON with Gson.
 */
package com.talvodor.sdk.data;

import com.google.gson.Gson;

public class StickersSettingsItem {
    public String apiStatusCode;
    public  StickersSettings data;
    
    public static StickersSettingsItem getStickersSettings(String st){
    	return new Gson().fromJson(st, StickersSettingsItem.class);
    }
}
