/*
 * Creates, tracks and removes the SDK's single float view in the system window manager, with the
 * static smallWindow field as the only record of whether it is showing.
 */
package com.obteria.sdk.bean;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.obteria.sdk.view.FloatWindowSmallView;

// The one small float window over the game.
public class MyWindowManager {
	private static FloatWindowSmallView smallWindow;

	public static void createSmallWindow(Context context, int floatPos) {
		// A second create while one is showing does nothing, so the view is never added twice.
		if (smallWindow != null) {
			return;
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		smallWindow = new FloatWindowSmallView(context, windowManager,
				windowManager.getDefaultDisplay().getWidth());
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE leaves key input with the game, and NOT_TOUCH_MODAL lets touches outside
		// the small window reach the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = FloatWindowSmallView.viewWidth;
		params.height = FloatWindowSmallView.viewHeight;
		// floatPos is read as the window's distance in pixels from the top, at the left edge.
		params.x = 0;
		params.y = floatPos;
		// The view gets these params before it is added, so its drags move this same window.
		smallWindow.setParams(params);
		windowManager.addView(smallWindow, params);
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(smallWindow);
			// Clearing the field lets isWindowShowing report false and lets createSmallWindow
			// build a new view.
			smallWindow = null;
		}
	}

	public static boolean isWindowShowing() {
		return smallWindow != null;
	}
}
