// Stand-in for the channel's sign-in and billing SDK, which can't be had here: login and exit are
// plain dialogs, the account button a plain Button on the game's activity; billing answers unpaid.
package com.supersdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SuperHelper {

	private static final String USER_KEY = "super_user_id";
	private static SuperHelper instance = null;
	// This device's account: the same id at each login.
	private final String deviceUserId = UUID.randomUUID().toString();
	private Activity activity;
	private Button accountButton;
	private LogoutListen logoutListen;
	private String userId = null;

	public static SuperHelper geApi() {
		if(instance == null)
			instance = new SuperHelper();
		return instance;
	}

	public void activity_creat(Activity activity, Bundle bundle) {
		this.activity = activity;
		userId = null;
		accountButton = new Button(activity);
		accountButton.setText("Account");
		accountButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				logout(logoutListen);
			}
		});
		activity.addContentView(accountButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void register_logoutListen(LogoutListen listen) {
		logoutListen = listen;
	}

	private void ask(String title, String yes, String no, DialogInterface.OnClickListener answer) {
		new AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
				.setPositiveButton(yes, answer).setNegativeButton(no, answer).show();
	}

	public void login(final LoginListen listen) {
		ask("Log in", "Log in", "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which != DialogInterface.BUTTON_POSITIVE) {
					listen.login_defeat("login cancelled");
					return;
				}
				userId = deviceUserId;
				Map<String, String> result = new HashMap<String, String>();
				result.put(USER_KEY, userId);
				result.put("token", UUID.randomUUID().toString());
				listen.login_success(new JSONObject(result).toString());
			}
		});
	}

	public void logout(LogoutListen listen) {
		if(userId == null) {
			listen.logout_defeat("nobody is logged in");
		}else{
			userId = null;
			listen.logout_success("logged out");
		}
	}

	public void pay(SupersdkPay order, PayListen listen) {
		if(TextUtils.isEmpty(order.getGame_order_sn()))
			listen.defeat("game_order_sn is missing");
		else if(order.getMoney() <= 0)
			listen.defeat("money must be above 0");
		else
			listen.pay_defeat("order " + order.getGame_order_sn() + " is unpaid");
	}

	public void setData(GameInfor info, GameInforListen listen) {
		JSONObject report = info.toJson();
		for(String key : new String[] {"role_id", "service_id", "role_type"}) {
			if(report.optString(key).isEmpty()) {
				listen.game_info_defeat(key + " is missing");
				return;
			}
		}
		listen.game_info_success(report.toString());
	}

	public void EndGame(final LogoutGameListen listen) {
		ask("Exit the game?", "Exit", "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE)
					listen.confirm();
				else
					listen.cancel();
			}
		});
	}

	public void activity_start() { accountButton.setVisibility(View.VISIBLE); }
	public void activity_restart() { accountButton.setVisibility(View.VISIBLE); }
	public void activity_resume() { accountButton.setVisibility(View.VISIBLE); }
	public void activity_pause() { accountButton.setVisibility(View.GONE); }
	public void activity_stop() { accountButton.setVisibility(View.GONE); }

	public void activity_destroy() {
		((ViewGroup) accountButton.getParent()).removeView(accountButton);
	}

	public void activity_save_instance_state(Bundle bundle) {
		bundle.putString(USER_KEY, userId);
	}

	public void activity_restore_instance_state(Bundle bundle) {
		userId = bundle.getString(USER_KEY);
	}
}
