/*
 * Starts GameActivity, calls login, presses the positive button of the latest alert dialog,
 * expected to be the login's, and prints what getLoginInfo returns.
 */
package com.sdk.example;

import android.content.DialogInterface;

import com.sdk.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts GameActivity under Robolectric and does what a player does first: logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	@Test
	public void run() {
		Robolectric.buildActivity(GameActivity.class).setup();
		SDKManager.getInstance().login();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks queued on the main looper, so the click's result is in before it is read.
		ShadowLooper.idleMainLooper();
		System.out.println("getLoginInfo " + SDKManager.getLoginInfo());
	}
}
