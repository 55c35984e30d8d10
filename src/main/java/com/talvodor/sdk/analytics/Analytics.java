package com.talvodor.sdk.analytics;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// objects of this class are serialized to JSON by GSON
public class Analytics {
	/**
	 * Field names become the JSON keys, so renaming one changes the payload.
	 */
	public String applicationSessionUUID;
	public List<Event> events = new ArrayList<Event>();
	
    /**
     * With Gson's default settings, null fields are left out of the output.
     */
    public static String toJson(Analytics analytics) {
		return new Gson().toJson(analytics);
	}
}
