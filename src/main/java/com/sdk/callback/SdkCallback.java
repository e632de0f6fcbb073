/*
 * Each event method builds a map of code, msg and optional string pairs, serializes it through
 * JsonSerializer, logs the name and JSON under the tag SdkCallback, then hands both to the single
 * static listener. onLoginSuccess also keeps its map in DataStore under loginRet before sending,
 * so the last login result can be read later without the listener.
 */
package com.sdk.callback;

import android.util.Log;

import com.sdk.storage.DataStore;
import com.sdk.storage.json.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each SDK event to the game: its name and a JSON text with code (0 success, -1 failure), msg
 * and the values given. SDKManager creates this itself, so the game sets its receiver statically.
 */
public class SdkCallback {

	public interface Listener {
		void onEvent(String name, String json);
	}

	/**
	 * Static, so it outlives any SdkCallback instance; while it is null, send only logs.
	 */
	private static Listener listener = null;

	public static void setListener(Listener l) {
		listener = l;
	}

	private static Map<String, Object> result(Object code, String msg, String... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("msg", msg);
		// Values are taken in pairs; with an odd count the last key has no value and is dropped,
		// so three strings add one pair.
		for(int i = 0; i + 1 < keyValues.length; i += 2)
			map.put(keyValues[i], keyValues[i + 1]);
		return map;
	}

	private static void send(String name, Map<String, Object> map) {
		String json = JsonSerializer.toJson(map);
		Log.i("SdkCallback", name + " " + json);
		if(listener != null)
			listener.onEvent(name, json);
	}

	public void onInitSuccess() {
		send("onInitSuccess", result(0, "init success"));
	}

	public void onInitFailed() {
		send("onInitFailed", result(-1, "init failed"));
	}

	public void onLoginSuccess(String token, String userId, String ext) {
		Map<String, Object> map = result(0, "login success", "token", token, "userId", userId, "ext", ext);
		DataStore.getInstance().put("loginRet", map);
		send("onLoginSuccess", map);
	}

	public void onLoginFailed(String msg) {
		send("onLoginFailed", result(-1, msg));
	}

	public void onLogoutSuccess() {
		send("onLogoutSuccess", result(0, "logout success"));
	}

	public void onLogoutFailed() {
		send("onLogoutFailed", result(-1, "logout failed"));
	}

	public void onPaySuccess(String result) {
		send("onPaySuccess", result(0, "pay success", "result", result));
	}

	public void onPayFailed(String code, String msg) {
		send("onPayFailed", result(-1, msg, "error", code));
	}

	public void onStoreTopup(String from) {
		send("onStoreTopup", result(0, "store topup", "from", from));
	}

	public void onExitConfirmed(String code) {
		// Here code is the caller's string, so the JSON carries it quoted, unlike the numeric
		// codes of the other events.
		send("onExitConfirmed", result(code, "exit confirmed"));
	}
}
