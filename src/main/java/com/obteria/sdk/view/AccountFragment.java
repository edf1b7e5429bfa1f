/*
 * Shows the account screen of the hosting activity. It inflates the layout, shows the account name
 * saved in the "yssdk_info" preferences, and wires three click targets. The change-password and
 * bind-phone rows ask the host to switch to fragment index 1 or 2, and the back button finishes
 * the activity.
 */
package com.obteria.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.tools.Helper;

@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
public class AccountFragment extends Fragment {

	// Public, and stays null until onCreateView has run.
	public SharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and view ids come from Helper lookups that take the resource name as a
		// string.
		View v = inflater.inflate(Helper.getLayoutId(getActivity(), "wan3456_fragment_account"), null, false);
		sharedPreferences = getActivity().getSharedPreferences("yssdk_info", Context.MODE_PRIVATE);
		Button back = (Button) v.findViewById(Helper.getResId(getActivity(),
				"wan3456_account_backtogame"));

		TextView account = (TextView) v.findViewById(Helper.getResId(
				getActivity(), "wan3456_account_account"));

		RelativeLayout tochange = (RelativeLayout) v.findViewById(Helper
				.getResId(getActivity(), "wan3456_account_changepass"));
		RelativeLayout tobang = (RelativeLayout) v.findViewById(Helper
				.getResId(getActivity(), "wan3456_account_bindphone"));
		tochange.setClickable(true);
		tobang.setClickable(true);
		// With no stored "name", the label shows only the prefix.
		account.setText("帐号:" + this.sharedPreferences.getString("name", ""));
		tochange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountFragment.this.onChangePassClick();
			}

		});
		tobang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountFragment.this.onBindPhoneClick();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountFragment.this.onBackToGameClick();
			}
		});
		return v;
	}

	private void onBackToGameClick() {
		
		// Closes the whole host activity, not just this fragment.
		getActivity().finish();
	}

	// The cast throws ClassCastException if the host activity is not an InfoActivity.
	private void onChangePassClick() {

		((InfoActivity) getActivity()).setCurFragment(1);
	}

	private void onBindPhoneClick() {
		((InfoActivity) getActivity()).setCurFragment(2);
	}

}
