/*
 * Keeps a list of strings for each key in a private SharedPreferences file, storing each list as
 * the text of one JSON array. Every read goes through entries, which returns an empty array when
 * the text is missing or does not parse. addEntry reads the array, appends to it and writes the
 * whole array back.
 */
package com.talvodor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistent store holding several text entries per key, in the order they were added.
 */
public class KeyValueStore {
	private final SharedPreferences prefs;

	public KeyValueStore(Context ctx) {
		prefs = ctx.getSharedPreferences("_ROKO_KEY_VALUES", Context.MODE_PRIVATE);
	}

	/**
	 * A missing key is read as "[]". Stored text that is not a JSON array gives an empty array
	 * instead of throwing.
	 */
	private JSONArray entries(String key) {
		try {
			return new JSONArray(prefs.getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** The entries of the key, oldest first; empty when there are none. */
	public List<String> getValue(String key) {
		JSONArray array = entries(key);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			values.add(array.optString(i));
		}
		return values;
	}

	public void addEntry(String key, String value) {
		// The new value goes after the existing ones, so getValue returns them in the order they
		// were added. For example, adding "a" and then "b" stores ["a","b"].
		prefs.edit().putString(key, entries(key).put(value).toString()).commit();
	}

	public void clearKey(String key) {
		prefs.edit().remove(key).commit();
	}
}
