/*
 * A named analytics event with properties and the device context captured when the event is built.
 * set returns the event, so calls can be chained.
 */
package com.talvodor.sdk.analytics;

import com.talvodor.sdk.TalvoDor;

import java.util.LinkedHashMap;
import java.util.Map;

// objects of this class are serialized to JSON by GSON
public class Event {
	public String name;
	/**
	 * LinkedHashMap keeps properties in the order they were added; setting a key again replaces
	 * its value but keeps its position.
	 */
	public Map<String, Object> properties = new LinkedHashMap<String, Object>();
	/** The device the event happened on. */
	public ApplicationContext applicationContext;

	public Event(String name) {
		this.name = name;
		applicationContext = ApplicationContext.createApplicationContext(TalvoDor.getInstance());
	}

	public Event set(String key, Object value) {
		properties.put(key, value);
		return this;
	}
}
