/*
 * Parses share settings JSON with Gson, then moves the sms channel's bodyText into headerText and
 * clears bodyText. The JSON must contain data with an sms channel, because both are dereferenced.
 */
package com.talvodor.sdk.data;

import com.google.gson.Gson;

public class SharedListItem {

    public String apiStatusCode;
    public  ShareSettings data;
    
    public static SharedListItem getShareSettings(String st){
        SharedListItem shareSettings = new Gson().fromJson(st, SharedListItem.class);
        
        Channel smsChannel = shareSettings.data.getChannel("sms");
        smsChannel.headerText = smsChannel.bodyText;
        smsChannel.bodyText = null;
        
        return shareSettings;
    }
}
