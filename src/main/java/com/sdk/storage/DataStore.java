/*
 * Keeps shared values in one lazily created singleton backed by a HashMap, so get gives null both
 * for a missing key and for a key stored as null.
 */
package com.sdk.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared in-memory key/value store.
 */
public class DataStore {

	private static DataStore instance = null;
	private Map<String, Object> values = new HashMap<String, Object>();

	public static DataStore getInstance() {
		if(instance == null)
			instance = new DataStore();
		return instance;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public void remove(String key) {
		values.remove(key);
	}
}
