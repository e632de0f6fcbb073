/*
 * Converts a map to JSON text with org.json's JSONObject.
 */
package com.sdk.storage.json;

import java.util.Map;

import org.json.JSONObject;

public class JsonSerializer {

	public static String toJson(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
