/*
 * Keeps one SDK object for the process. The first getInstance stores the game's package and an on
 * flag in the yssdk_info preferences. passSerInfo posts the player's role to the role path through
 * Helper.post and passes the returned code to the game's listener on the main thread.
 */
package com.obteria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.tools.Helper;

import java.util.LinkedHashMap;
import java.util.Map;

public class Wan3456 {
	private static final String tag = "Wan3456";
	private static Wan3456 instance;

	// The first call of a game start turns the float window on over this game and starts the
	// service that shows it.
	public static Wan3456 getInstance(Activity activity) {
		// Later calls, from any activity, return the same object and leave the preferences and the
		// service alone.
		if (instance == null) {
			instance = new Wan3456();
			// commit writes synchronously, so both values are stored before startService is
			// called.
			activity.getSharedPreferences("yssdk_info", Context.MODE_PRIVATE).edit()
					.putString("packName", activity.getPackageName()).putInt("isOn", 1).commit();
			activity.startService(new Intent(activity, SdkService.class));
		}
		return instance;
	}

	// Reports the player's role to the platform server; the listener gets the server's code.
	public void passSerInfo(Activity activity, SerInfo info, final ChooseSerCallBackListener listener) {
		// The LinkedHashMap keeps this order in the posted form, e.g.
		// name=R&level=30&sid=2&sname=S2, with the ints sent as decimal text.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("name", info.getGameRole());
		fields.put("level", String.valueOf(info.getRoleLevel()));
		fields.put("sid", String.valueOf(info.getServerId()));
		fields.put("sname", info.getServerName());
		Helper.post(activity, "role", fields, new Helper.Answer() {
			@Override
			public void onAnswer(int code, String msg) {
				Log.i(tag, "passSerInfo: " + code + " " + msg);
				listener.callback(code);
			}
		});
	}
}
