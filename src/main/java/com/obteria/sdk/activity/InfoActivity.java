/*
 * Hosts the account, password, phone and web pages in one activity. show starts it with a page
 * number extra, and onCreate inflates the host layout and hands that number to setCurFragment.
 * Fragments call setCurFragment again to switch pages in place, and onDestroy sets isOn back to 1.
 */
package com.obteria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.view.AccountFragment;
import com.obteria.sdk.view.BindPhoneFragment;
import com.obteria.sdk.view.ChangePassFragment;
import com.obteria.sdk.view.WebFragment;

// The info pages: 0 account, 1 change password, 2 bind phone, 3 gift, 4 activity, 5 bbs, 6 tj.
public class InfoActivity extends FragmentActivity {
	private static final String PAGE = "page";

	public static void show(Context context, int page) {
		Intent intent = new Intent(context, InfoActivity.class);
		intent.putExtra(PAGE, page);
		// The float calls this from the service's application context, which has no task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Helper.getLayoutId(this, "wn3456_activity_info"));
		// A missing extra reads as 0, the account page.
		setCurFragment(getIntent().getIntExtra(PAGE, 0));
	}

	public void setCurFragment(int page) {
		Fragment fragment;
		// Any number outside 1 to 6, such as 0 or -1, falls through to the account page; 3 to 6 go
		// to WebFragment, which turns them into indexes 0 to 3.
		if (page == 1) {
			fragment = new ChangePassFragment();
		} else if (page == 2) {
			fragment = new BindPhoneFragment();
		} else if (page >= 3 && page <= 6) {
			fragment = WebFragment.newInstance(page);
		} else {
			fragment = new AccountFragment();
		}
		// replace drops whatever fragment the content area held, so the back buttons that call
		// setCurFragment(0) swap the page instead of stacking it.
		getSupportFragmentManager().beginTransaction()
				.replace(Helper.getResId(this, "wan3456_info_content"), fragment).commit();
	}

	// Leaving the pages brings the float back over the game.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The float entries set isOn to 0 when they open these pages; this undoes that, and commit
		// stores it at once.
		getSharedPreferences("yssdk_info", MODE_PRIVATE).edit().putInt("isOn", 1).commit();
	}
}
