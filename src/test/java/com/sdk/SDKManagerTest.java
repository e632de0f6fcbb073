/*
 * Drives SDKManager under Robolectric against the channel and gift-store stubs, recording every
 * SdkCallback event as name, space and JSON. setUp clears SDKManager's static instance field by
 * reflection and then builds and starts a fresh GameActivity. Helpers click buttons on the latest
 * alert dialog and drain the main looper, read the last event's JSON, and find the account button
 * added to the content view. Tests that swap static state (the SuperHelper instance, the security
 * manager) put it back before they end.
 */
package com.sdk;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.callback.SdkCallback;
import com.sdk.example.GameActivity;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

	/**
	 * Uses the relaxed syntax org.json accepts, with unquoted keys and single-quoted strings; the
	 * pay test looks for the order id o1 in failure messages.
	 */
	private static final String PAY = "{roleID:'r1',roleName:'Ann',roleLevel:3,serverID:'s1',serverName:'S1',extension:'android',"
			+ "productId:'p1',productName:'Gems',productDesc:'60 gems',price:6,ratio:10,orderid:'o1',payNotifyUrl:'',coinNum:60,vip:'0',PartyName:''}";
	private final List<String> events = new ArrayList<String>();
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private SDKManager sdk;

	@Before
	public void setUp() throws Exception {
		setStatic(SDKManager.class, "instance", null);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		sdk = SDKManager.getInstance();
		// Replaces the listener GameActivity installed, so events raised during onCreate are not
		// captured; tests that need an init event call checkInitStatus again.
		SdkCallback.setListener((name, json) -> events.add(name + " " + json));
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private String last() {
		// Throws IndexOutOfBoundsException when no event has been recorded yet.
		return events.get(events.size() - 1);
	}

	private JSONObject lastJson() throws Exception {
		// Parses from the first brace, skipping the event name, which never contains one.
		return new JSONObject(last().substring(last().indexOf('{')));
	}

	/**
	 * Draining the looper after the click ensures listeners the click triggers have run before the
	 * caller checks events; the dialog is returned for checks such as its title.
	 */
	private static AlertDialog click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	private void logIn() {
		sdk.login();
		click(BUTTON_POSITIVE);
	}

	private View accountButton() {
		// GameActivity sets no layout of its own, so the first view added to the content frame is
		// the account button.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startCreatesChannelSdkOnActivity() {
		assertTrue(sdk.ready);
		assertFalse(SDKManager.initializing);
		assertTrue(accountButton().isShown());
	}

	@Test
	public void initStatusPollsEvery5sThenFailureRecreates() throws Exception {
		// With the manager ready, the check must report success at once.
		sdk.checkInitStatus();
		assertEquals("onInitSuccess", last().split(" ")[0]);
		events.clear();
		// With initializing forced true, the check must post a retry instead: nothing by 4999 ms,
		// then success at exactly 5000 ms once the flag is false again.
		SDKManager.initializing = true;
		sdk.checkInitStatus();
		SDKManager.initializing = false;
		ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS);
		assertTrue(events.isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals("onInitSuccess", last().split(" ")[0]);

		// A fresh manager that only ran init, never initialize, must report failure; checking
		// again must leave a second child in the content view.
		setStatic(SDKManager.class, "instance", null);
		SDKManager fresh = SDKManager.getInstance();
		fresh.init(activity, null);
		fresh.checkInitStatus();
		assertEquals("onInitFailed", last().split(" ")[0]);
		fresh.checkInitStatus();
		assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void loginSucceedsOrIsCancelled() throws Exception {
		logIn();
		assertTrue(last().startsWith("onLoginSuccess"));
		assertFalse(lastJson().getString("token").isEmpty());
		assertFalse(lastJson().getString("userId").isEmpty());
		// A second login cancelled with the negative button must give onLoginFailed with code -1.
		sdk.login();
		click(BUTTON_NEGATIVE);
		assertEquals(-1, lastJson().getInt("code"));
		assertTrue(last().startsWith("onLoginFailed"));
	}

	@Test
	public void loginInfoUntilLogout() throws Exception {
		logIn();
		// getLoginInfo must give the stored result with code 0 and the same token the success
		// event carried; after logout2 it must give code -2.
		JSONObject info = new JSONObject(SDKManager.getLoginInfo());
		assertEquals(0, info.getInt("code"));
		assertEquals(lastJson().getString("token"), info.getString("token"));
		sdk.logout2();
		assertEquals(-2, new JSONObject(SDKManager.getLoginInfo()).getInt("code"));
	}

	@Test
	public void logoutOnlyWhenLoggedIn() {
		logIn();
		sdk.logout2();
		assertTrue(last().startsWith("onLogoutSuccess"));
		// With nobody logged in any more, the second logout must fail instead of succeeding twice.
		sdk.logout2();
		assertTrue(last().startsWith("onLogoutFailed"));
	}

	@Test
	public void switchAccountLogsOut() throws Exception {
		logIn();
		// switchAccount2 is expected to log out and clear the login info, not to log in again by
		// itself.
		sdk.switchAccount2();
		assertTrue(last().startsWith("onLogoutSuccess"));
		assertEquals(-2, new JSONObject(SDKManager.getLoginInfo()).getInt("code"));
	}

	@Test
	public void accountButtonLogsOutThenLogsIn() {
		logIn();
		events.clear();
		// The button must log out first and then show a login dialog, which the next click
		// confirms.
		accountButton().performClick();
		assertTrue(last().startsWith("onLogoutSuccess"));
		click(BUTTON_POSITIVE);
		assertTrue(last().startsWith("onLoginSuccess"));
	}

	@Test
	public void giftStoreTopUp() throws Exception {
		sdk.openGMStore2();
		// The positive button is the store's top-up button; clicking it must send onStoreTopup
		// with from set to openGMStore.
		assertEquals("GMStore", shadowOf(click(BUTTON_POSITIVE)).getTitle());
		assertEquals("openGMStore", lastJson().getString("from"));
	}

	@Test
	public void resourcesStoreHasNoTopUp() {
		sdk.openResourcesStore();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ResourcesStore", shadowOf(dialog).getTitle());
		// getButton still returns a button the dialog was built without, hidden as GONE, so this
		// checks that no top-up action was offered.
		assertEquals(View.GONE, dialog.getButton(BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void payUnpaidPaidOrMissingKey() throws Exception {
		// The channel stub answers unpaid, so this must fail with a message naming order o1.
		sdk.pay(PAY);
		assertTrue(last().startsWith("onPayFailed"));
		assertTrue(lastJson().getString("msg").contains("o1"));
		events.clear();
		// Renaming the key to orderId must fail with a message naming orderid, so the key is read
		// case-sensitively.
		sdk.pay(PAY.replace("orderid", "orderId"));
		assertTrue(last().startsWith("onPayFailed"));
		assertTrue(lastJson().getString("msg").contains("orderid"));

		// A SuperHelper that succeeds at once replaces the channel singleton; pay is expected to
		// reach it after init runs again. The field is reset to null before the assertion, so a
		// failing assertion cannot leave the fake in place.
		setStatic(SuperHelper.class, "instance", new SuperHelper() {
			public void pay(com.supersdk.common.bean.SupersdkPay order, PayListen listen) {
				listen.pay_success("paid");
			}
		});
		sdk.init(activity, null);
		sdk.pay(PAY);
		setStatic(SuperHelper.class, "instance", null);
		assertTrue(last().startsWith("onPaySuccess"));
	}

	private static JSONObject report(int dataType, String vip) throws Exception {
		// Mixes types on purpose (roleLevel as text, serverID and times as numbers); the call must
		// return code 0, and the last log line under tag zkf must hold the role report JSON after
		// its first brace.
		String ret = SDKManager.reportRoleInfo("{roleID:'r1',roleName:'Ann',roleLevel:'3',serverID:7,serverName:'S7',roleCreateTime:111,"
				+ "roleLevelUpTime:222,vip:'" + vip + "',PartyName:'',moneyNum:5,dataType:" + dataType + "}");
		assertEquals(0, new JSONObject(ret).getInt("code"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("zkf");
		String msg = logs.get(logs.size() - 1).msg;
		return new JSONObject(msg.substring(msg.indexOf('{')));
	}

	@Test
	public void roleReportTypeTimeAndVip() throws Exception {
		// dataType 2 and 1 must both give createrole with role_time 111 from roleCreateTime, and 4
		// must give levelup with 222 from roleLevelUpTime. A vip of 0 must be reported as 1 and a
		// vip of 2 unchanged, and the numeric serverID 7 must become the string 7.
		JSONObject created = report(2, "0");
		assertEquals("createrole", created.getString("role_type"));
		assertEquals("111", created.getString("role_time"));
		assertEquals("1", created.getString("vip"));
		assertEquals("7", created.getString("service_id"));
		assertEquals("createrole", report(1, "2").getString("role_type"));
		JSONObject levelUp = report(4, "2");
		assertEquals("levelup", levelUp.getString("role_type"));
		assertEquals("222", levelUp.getString("role_time"));
		assertEquals("2", levelUp.getString("vip"));
	}

	@Test
	public void roleReportBadJsonStillCode0() throws Exception {
		// Input that cannot be parsed must still return code 0.
		assertEquals(0, new JSONObject(SDKManager.reportRoleInfo("{")).getInt("code"));
	}

	@Test
	public void exitSdkCancelStaysConfirmEndsProcess() {
		sdk.exitSdk();
		click(BUTTON_NEGATIVE);
		// Cancelling the exit dialog must leave the activity running.
		assertFalse(activity.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// Allows everything except System.exit, which it turns into an exception whose message
		// carries the status. Confirming can then be observed without ending the test JVM, and the
		// status is expected to be 0.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			sdk.exitSdk();
			click(BUTTON_POSITIVE);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so later tests run under the previous manager even if the exit
			// was never reached.
			System.setSecurityManager(before);
		}
		// The activity must already be finishing by the time exit is attempted.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backPressConfirmTellsGame() throws Exception {
		// Back goes to SDKManager; confirming must give onExitConfirmed with code as the string 0,
		// not a number.
		activity.onBackPressed();
		click(BUTTON_POSITIVE);
		assertTrue(last().startsWith("onExitConfirmed"));
		assertEquals("0", lastJson().getString("code"));
	}

	@Test
	public void exitActivityFinishes() {
		// exitActivity must finish the activity without showing any dialog.
		sdk.exitActivity();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesChannelSdk() {
		View button = accountButton();
		controller.pause();
		// The account button must be GONE after pause or stop and VISIBLE after resume or restart.
		assertEquals(View.GONE, button.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, button.getVisibility());
		logIn();
		Bundle state = new Bundle();
		// The login is saved while it is active; the logout2 that follows clears it.
		controller.pause().saveInstanceState(state).stop();
		assertEquals(View.GONE, button.getVisibility());
		sdk.logout2();
		// Restoring the saved state must bring the login back, so the next logout2 succeeds even
		// though one was already done.
		controller.restoreInstanceState(state).restart();
		assertEquals(View.VISIBLE, button.getVisibility());
		sdk.logout2();
		assertTrue(last().startsWith("onLogoutSuccess"));
		// Destroying must remove the account button from its parent.
		controller.stop().destroy();
		assertNull(button.getParent());
	}

	@Test
	public void sessionIdGivesLoginStatus() {
		// With no session id the status is -1, an empty id counts as none, and any non-empty id
		// gives 0.
		assertEquals(-1, sdk.getLoginStatus());
		sdk.setSid("");
		assertEquals(-1, sdk.getLoginStatus());
		sdk.setSid("s1");
		assertEquals(0, sdk.getLoginStatus());
	}
}
