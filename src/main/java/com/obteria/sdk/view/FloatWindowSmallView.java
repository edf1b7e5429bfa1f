/*
 * Builds a draggable overlay view from layout resources looked up by name: a central icon plus two
 * mirrored menu rows, left and right, whose entries are hidden when their URL preference in
 * "yssdk_info" is null or empty. A touch listener on the icon tells a tap (under 5 pixels of
 * movement on each axis between down and up) from a drag. A tap toggles one menu row; a drag moves
 * the window through updateViewPosition, and the release snaps it to the left or right screen
 * edge. Menu clicks open InfoActivity with a code, store isOn as 0 and remove the window through
 * MyWindowManager, while closeFloat also shows a toast and stops SdkService. setParams must be
 * called before any drag, because updateViewPosition writes into those params.
 */
package com.obteria.sdk.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obteria.sdk.SdkService;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.bean.MyWindowManager;
import com.obteria.sdk.tools.Helper;

import java.lang.reflect.Field;

@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles", "ClickableViewAccessibility" })
public class FloatWindowSmallView extends LinearLayout {

	private Context mContext;
	// Static, so it is shared by every instance; the three-argument constructor sets it to
	// WRAP_CONTENT (-2), so it holds a layout flag, not a measured pixel width.
	public static int viewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;
	// Only the three-argument constructor assigns this; every click handler and closeFloat read
	// it.
	public SharedPreferences sharedPreferences;

	// Stores the context only: no layout is inflated and no listeners are attached.
	public FloatWindowSmallView(final Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 小悬浮窗的构造函数，引入小悬浮窗的布局文件，并设置小悬浮窗的View的宽高
	 * 
	 * @param context
	 * @param windowManager
	 * @param screenWidth
	 */
	public FloatWindowSmallView(final Context context,
			final WindowManager windowManager, final int screenWidth) {
		super(context);
		mContext = context;
		sharedPreferences = context.getSharedPreferences("yssdk_info",
				Context.MODE_PRIVATE);
		this.windowManager = windowManager;
		// Passing this as the root attaches the inflated children directly to this LinearLayout.
		LayoutInflater.from(context).inflate(
				Helper.getLayoutId(context, "wan3456_view_float"), this);
		View view = findViewById(Helper.getResId(context, "wan3456_float_samll"));
		viewWidth = LayoutParams.WRAP_CONTENT;
		viewHeight = LayoutParams.WRAP_CONTENT;
		final LinearLayout float_left = (LinearLayout) view
				.findViewById(Helper.getResId(context, "wan3456_floats_left"));
		final LinearLayout float_right = (LinearLayout) view
				.findViewById(Helper.getResId(context, "wan3456_floats_right"));
		ImageView icon = (ImageView) view.findViewById(Helper.getResId(context,
				"wan3456_float_icon"));
		final ImageView icon_point = (ImageView) view
				.findViewById(Helper.getResId(context,
						"wan3456_float_icon_point"));
		final ImageView icon_point_left = (ImageView) view
				.findViewById(Helper.getResId(context,
						"wan3456_float_left_point"));
		final ImageView icon_point_right = (ImageView) view
				.findViewById(Helper.getResId(context,
						"wan3456_float_right_point"));
		LinearLayout person_left = (LinearLayout) float_left
				.findViewById(Helper.getResId(context, "wan3456_float_person_left"));
		LinearLayout bbs_left = (LinearLayout) float_left
				.findViewById(Helper.getResId(context, "wan3456_float_bbs_left"));
		LinearLayout peck_left = (LinearLayout) float_left
				.findViewById(Helper.getResId(context, "wan3456_float_peck_left"));
		LinearLayout ac_left = (LinearLayout) float_left
				.findViewById(Helper.getResId(context, "wan3456_float_ac_left"));
		LinearLayout tj_left = (LinearLayout) float_left
				.findViewById(Helper.getResId(context, "wan3456_float_tj_left"));
		LinearLayout close_left = (LinearLayout) float_left
				.findViewById(Helper.getResId(context, "wan3456_float_close_left"));

		LinearLayout person_right = (LinearLayout) float_right
				.findViewById(Helper.getResId(context,
						"wan3456_float_person_right"));
		LinearLayout bbs_right = (LinearLayout) float_right
				.findViewById(Helper.getResId(context, "wan3456_float_bbs_right"));
		LinearLayout peck_right = (LinearLayout) float_right
				.findViewById(Helper.getResId(context, "wan3456_float_peck_right"));
		LinearLayout ac_right = (LinearLayout) float_right
				.findViewById(Helper.getResId(context, "wan3456_float_ac_right"));
		LinearLayout tj_right = (LinearLayout) float_right
				.findViewById(Helper.getResId(context, "wan3456_float_tj_right"));
		LinearLayout close_right = (LinearLayout) float_right
				.findViewById(Helper.getResId(context,
						"wan3456_float_close_right"));
		// Each URL check treats a null and an empty string alike, and a missing URL hides both the
		// left and right copy of the entry, so the two rows stay mirror images.
		if (null == sharedPreferences.getString("activityUrl", null)
				|| sharedPreferences.getString("activityUrl", null).equals("")) {
			ac_left.setVisibility(View.GONE);
			ac_right.setVisibility(View.GONE);
		}
		if (null == sharedPreferences.getString("tjUrl", null)
				|| sharedPreferences.getString("tjUrl", null).equals("")) {
			icon_point.setVisibility(View.GONE);
			tj_left.setVisibility(View.GONE);
			tj_right.setVisibility(View.GONE);
		}

		if (null == sharedPreferences.getString("giftUrl", null)
				|| sharedPreferences.getString("giftUrl", null).equals("")) {
			peck_left.setVisibility(View.GONE);
			peck_right.setVisibility(View.GONE);
		}
		if (null == sharedPreferences.getString("bbsUrl", null)
				|| sharedPreferences.getString("bbsUrl", null).equals("")) {
			bbs_left.setVisibility(View.GONE);
			bbs_right.setVisibility(View.GONE);
		}
		// The three red points show only when isred is 1 and tjUrl is non-empty; for example,
		// isred 1 with tjUrl "" falls to the else branch and hides all three.
		if (sharedPreferences.getInt("isred", 0) == 1 && null != sharedPreferences.getString("tjUrl", null)
				&& !sharedPreferences.getString("tjUrl", null).equals("")) {
			icon_point.setVisibility(View.VISIBLE);
			icon_point_left.setVisibility(View.VISIBLE);
			icon_point_right.setVisibility(View.VISIBLE);
		} else {
			icon_point.setVisibility(View.GONE);
			icon_point_left.setVisibility(View.GONE);
			icon_point_right.setVisibility(View.GONE);
		}

		// Beyond the steps shared by every menu entry, the tj entries also hide the points and
		// store isred 0, so the points stay hidden when the view is next built from these
		// preferences.
		tj_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				icon_point.setVisibility(View.GONE);
				icon_point_left.setVisibility(View.GONE);
				icon_point_right.setVisibility(View.GONE);
				InfoActivity.show(context, 6);
				// commit writes synchronously, so isOn and isred are stored before the window is
				// removed.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.putInt("isred", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		tj_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				icon_point.setVisibility(View.GONE);
				icon_point_left.setVisibility(View.GONE);
				icon_point_right.setVisibility(View.GONE);
				InfoActivity.show(context, 6);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.putInt("isred", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});

		// The left and right rows get identical handlers, so a change to one entry has to be made
		// in both rows.
		person_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoActivity.show(context, 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		ac_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoActivity.show(context, 4);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		peck_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoActivity.show(context, 3);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		bbs_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoActivity.show(context, 5);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		close_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeFloat(context);
			}
		});

		person_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoActivity.show(context, 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		ac_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoActivity.show(context, 4);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		peck_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoActivity.show(context, 3);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		bbs_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoActivity.show(context, 5);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("isOn", 0);
				editor.commit();
				MyWindowManager.removeSmallWindow(context);
			}
		});
		close_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeFloat(context);
			}
		});

		// Returning true consumes every event, so the icon gets no click of its own and keeps
		// receiving the MOVE and UP events of the gesture.
		icon.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				{
					// 更新浮动窗口位置参数
					xInScreen = event.getRawX();
					// Raw coordinates are screen-absolute; subtracting the status bar height puts
					// y in the same frame as the window params. This reads the cached field
					// directly, not the getter.
					yInScreen = event.getRawY() - statusBarHeight;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 捕获手指触摸按下动作
					// 获取相对View的坐标，即以此View左上角为原点
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					// The first DOWN goes through the getter, which fills the status bar height
					// cache.
					yDownInScreen = event.getRawY() - getStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					break;
				case MotionEvent.ACTION_UP:
					// A tap means both axes moved strictly less than 5 pixels. For example, down
					// at (100,200) and up at (104,197) counts as a tap, while up at (105,200)
					// counts as a drag.
					if (yInScreen - yDownInScreen > -5f && yInScreen - yDownInScreen < 5f && xInScreen - xDownInScreen < 5f && xInScreen - xDownInScreen > -5f) {
						// screenWidth / 2 uses integer division. With a width of 1080, a tap at x
						// 300 toggles the right row and a tap at x 700 toggles the left row;
						// tapping while that row is visible hides both rows.
						if (xInScreen < screenWidth / 2) {
							if (float_right.getVisibility() == View.VISIBLE) {
								float_right.setVisibility(View.GONE);
								float_left.setVisibility(View.GONE);
							} else {
								float_right.setVisibility(View.VISIBLE);
								float_left.setVisibility(View.GONE);
							}
						} else {
							if (float_left.getVisibility() == View.VISIBLE) {
								float_left.setVisibility(View.GONE);
								float_right.setVisibility(View.GONE);
							} else {
								float_left.setVisibility(View.VISIBLE);
								float_right.setVisibility(View.GONE);
							}
						}
					} else {
						// Snap to an edge: xInScreen becomes 0 or screenWidth before the offset is
						// subtracted. With a width of 1080 and xInView 40, the right snap gives x
						// 1040; y keeps its last dragged value.
						if (xInScreen < screenWidth / 2) {
							xInScreen = 0;
							updateViewPosition();
						} else {
							xInScreen = screenWidth;
							updateViewPosition();
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Each MOVE event recomputes the position and moves the window at once.
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					updateViewPosition();
					// Once the finger leaves the 5-pixel box, both rows are hidden so an open menu
					// is not dragged along with the icon.
					if (yInScreen - yDownInScreen > -5f && yInScreen - yDownInScreen < 5f && xInScreen - xDownInScreen < 5f && xInScreen - xDownInScreen > -5f) {

					} else {
						float_left.setVisibility(View.GONE);
						float_right.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}

				return true;
			}
		});
	}
	 // The dialog cannot be dismissed with back or an outside touch. Only the exit button closes
	 // it, and that button also closes the float.
	 protected void showDialog(){  
	        final Dialog exDialog = new AlertDialog.Builder(mContext).create();
	        exDialog.show();
	        exDialog.setCancelable(false);
	        exDialog.setCanceledOnTouchOutside(false);
	        exDialog.setContentView(Helper.getLayoutId(mContext, "wan3456_pay_exsit_view"));  
	        Button con = (Button) exDialog.findViewById(Helper.getResId(mContext, "wan3456_payexsit_osure"));
	        Button exit = (Button) exDialog.findViewById(Helper.getResId(mContext, "wan3456_payexsit_odimiss"));  
	        exit.setOnClickListener(new OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	            	// closeFloat runs before dismiss, so the window is removed and SdkService is
	            	// stopped before the dialog goes away.
	            	closeFloat(mContext);
	            	exDialog.dismiss();  

	            }  
	        });  
	        con.setOnClickListener(new OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	            }  
	        });  
	    }  
	// Stores isOn 0, shows a centered custom toast, removes the small window and stops SdkService.
	// Unlike the menu entries, it opens no activity.
	public void closeFloat(Context context) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("isOn", 0);
		editor.commit();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				Helper.getLayoutId(context, "wan3456_toast_view"), null);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView toast_mes = (TextView) view.findViewById(Helper.getResId(context, "wan3456_toast_mes"));
		// The message says the float will not be shown again until the next time the game is
		// entered.
		toast_mes.setText("下次进入游戏前不再显示！");
		toast.show();
		MyWindowManager.removeSmallWindow(context);
		context.stopService(new Intent(context, SdkService.class));
	}

	/**
	 * 设置WindowManager.LayoutParams参数
	 * 
	 * @param params
	 */
	public void setParams(WindowManager.LayoutParams params) {
		// These must be the same params object the view was added with, because updateViewPosition
		// mutates them and hands them back to the WindowManager.
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// The window's top-left is the finger's screen position minus its offset inside the icon.
		// For example, a finger at (500,800), after the status bar is subtracted, grabbed at
		// (20,30) gives x 480 and y 770.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值
	 */
	private int getStatusBarHeight() {
		// A value of 0 means the height has not been read yet. It is static, so one successful
		// read serves every instance; if reflection throws, it stays 0 and the lookup is tried
		// again on the next call.
		if (statusBarHeight == 0) {
			try {
				// Reads the platform's internal dimen id for the status bar by reflection, then
				// resolves that id to pixels through this view's resources.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
