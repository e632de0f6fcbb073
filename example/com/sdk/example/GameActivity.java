/*
 * onCreate installs a static event printer first, then calls SDKManager's init with the activity
 * and saved state, initialize and checkInitStatus, in that order. Every later lifecycle callback,
 * state save and restore goes to the same singleton right after the superclass call, and back
 * presses are handed over entirely.
 */
package com.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.SDKManager;
import com.sdk.callback.SdkCallback;

/**
 * The game's part: starts SDKManager, prints each SDK event and forwards the lifecycle.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before init because SdkCallback only logs events while no listener is set, so
		// events raised during start-up would otherwise not be printed.
		SdkCallback.setListener(new SdkCallback.Listener() {
			public void onEvent(String name, String json) {
				System.out.println(name + " " + json);
			}
		});
		SDKManager.getInstance().init(this, savedInstanceState);
		SDKManager.getInstance().initialize();
		SDKManager.getInstance().checkInitStatus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKManager.getInstance().onStartActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKManager.getInstance().onResumeActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKManager.getInstance().onPauseActivity();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKManager.getInstance().onStopActivity();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKManager.getInstance().onRestartActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKManager.getInstance().onDestroyActivity();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SDKManager.getInstance().saveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SDKManager.getInstance().restoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the activity does not finish by itself; whatever
		// happens on back is up to SDKManager.
		SDKManager.getInstance().onBackPressed();
	}
}
