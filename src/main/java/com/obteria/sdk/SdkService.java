/*
 * Polls every 500 ms to show a floating small window while the package stored under packName owns
 * the top task and isOn is 1, and to remove it once that package leaves the top. onStart must run
 * first, since it loads the yssdk_info preferences the timer task reads. Window calls are posted
 * to the handler, so they run on the thread that created the service rather than on the timer
 * thread.
 */
package com.obteria.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obteria.sdk.bean.MyWindowManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"WorldReadableFiles", "WorldWriteableFiles"})
public class SdkService extends Service {
	private static final String tag = "FloatWindowService";
	private Timer timer; 
	// Set in onStart and cleared in onDestroy, so it is non-null only while the service is
	// started.
	public static SdkService SerAct = null;
	public SharedPreferences sharedPreferences;
	private Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(tag, "service is satrt==");

		sharedPreferences = getSharedPreferences("yssdk_info",
				Context.MODE_PRIVATE);

		// The null check stops repeated start requests from scheduling a second timer.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500); 
		}
		SerAct = this;
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(tag, "service is onDestory==");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		SerAct = null;
	}

	// Shows the float window while the game is in front, hides it otherwise
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// Creates only when no window is showing, and floatPos falls back to 9 when unset.
			if (isGameOnTop() && !MyWindowManager.isWindowShowing()&&sharedPreferences.getInt("isOn", 0)==1) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyWindowManager.createSmallWindow(
								getApplicationContext() ,
								sharedPreferences.getInt("floatPos", 9));
					}
				});
			} else if (!isGameOnTop() && MyWindowManager.isWindowShowing()) {
				// Removal ignores isOn, so an already shown window stays until the game leaves the
				// top.
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyWindowManager
								.removeSmallWindow(getApplicationContext());
					}
				});
			}
		}
	}

	private boolean isGameOnTop() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = activityManager
				.getRunningTasks(Integer.MAX_VALUE);

		String packName=sharedPreferences.getString("packName","");

		// Only the top activity of the first running task is checked.
		return packName.equals(rti.get(0).topActivity
				.getPackageName());
	}
}
