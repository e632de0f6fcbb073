// Stand-in for the gift-store SDK, which can't be had here: the store is a plain dialog.
package com.qipa.gmsupersdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qipa.gmsupersdk.constant.FunctionType;

public class GMHelper {

	private static GMHelper instance = null;

	public static void init(Activity activity) {
		instance = new GMHelper();
	}

	public static GMHelper geApi() {
		return instance;
	}

	public void openGMStore(FunctionType type, Activity activity, final IGmTopupListen listen) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(type.name())
				.setMessage("Gift packs").setNegativeButton("Close", null);
		if(listen != null) {
			builder.setPositiveButton("Top up", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listen.onTopupClick();
				}
			});
		}
		builder.show();
	}
}
