/*
 * Builds the password page. submit checks both fields, then posts the stored account name with the
 * old and new passwords to the changepass path and toasts the server's message. back returns the
 * host InfoActivity to page 0.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.tools.Helper;

import java.util.LinkedHashMap;
import java.util.Map;

// Page 1: changes the password of the stored account on the platform server.
public class ChangePassFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Context context = getActivity();
		View v = inflater.inflate(Helper.getLayoutId(context, "wan3456_fragment_change_pass"), null, false);
		Button back = (Button) v.findViewById(Helper.getResId(context, "wan3456_changepass_back"));
		final EditText curpass = (EditText) v.findViewById(Helper.getResId(context, "wan3456_changepass_curpass"));
		final EditText newpass = (EditText) v.findViewById(Helper.getResId(context, "wan3456_changepass_newpass"));
		Button submit = (Button) v.findViewById(Helper.getResId(context, "wan3456_changepass_submit"));
		// The cast requires the host activity to be InfoActivity.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InfoActivity) getActivity()).setCurFragment(0);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order, so with the current password typed and the new one empty
				// only the new field's hint is shown and nothing is posted.
				if (Helper.refusedEmpty(curpass) || Helper.refusedEmpty(newpass)) {
					return;
				}
				Map<String, String> fields = new LinkedHashMap<String, String>();
				// Read from yssdk_info, empty when no name is stored.
				fields.put("name", context.getSharedPreferences("yssdk_info", Context.MODE_PRIVATE)
						.getString("name", ""));
				fields.put("oldpass", curpass.getText().toString());
				fields.put("newpass", newpass.getText().toString());
				Helper.post(context, "changepass", fields, new Helper.Answer() {
					@Override
					public void onAnswer(int code, String msg) {
						// Toasted whatever the code; on a failed request msg is the exception
						// text.
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		return v;
	}
}
