/*
 * Builds the phone-binding page from layouts found by name. getcode posts the typed phone to the
 * sendcode path, and submit posts the stored account name with the phone and code to bindphone.
 * Both show the server's message as a toast whatever its code, and back asks the host InfoActivity
 * for page 0.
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

// Page 2: binds a phone to the stored account with the code that the platform server sends it.
public class BindPhoneFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Context context = getActivity();
		View v = inflater.inflate(Helper.getLayoutId(context, "wan3456_fragment_bind_phone"), null, false);
		Button back = (Button) v.findViewById(Helper.getResId(context, "wan3456_bindphone_back"));
		final EditText phone = (EditText) v.findViewById(Helper.getResId(context, "wan3456_bindphone_phone"));
		Button getcode = (Button) v.findViewById(Helper.getResId(context, "wan3456_bindphone_getcode"));
		final EditText code = (EditText) v.findViewById(Helper.getResId(context, "wan3456_bindphone_code"));
		Button submit = (Button) v.findViewById(Helper.getResId(context, "wan3456_bindphone_submit"));
		// One answer shared by both buttons; it ignores the code and only toasts msg, which is the
		// exception text when no answer came.
		final Helper.Answer showAnswer = new Helper.Answer() {
			@Override
			public void onAnswer(int answerCode, String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		// The cast requires the host activity to be InfoActivity.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InfoActivity) getActivity()).setCurFragment(0);
			}
		});
		getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty phone shows its hint and sends nothing.
				if (Helper.refusedEmpty(phone)) {
					return;
				}
				Map<String, String> fields = new LinkedHashMap<String, String>();
				fields.put("phone", phone.getText().toString());
				Helper.post(context, "sendcode", fields, showAnswer);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The || stops at the first empty field, so with a phone typed and no code only
				// the code field's hint is shown.
				if (Helper.refusedEmpty(phone) || Helper.refusedEmpty(code)) {
					return;
				}
				Map<String, String> fields = new LinkedHashMap<String, String>();
				// The account name comes from the yssdk_info preferences, empty when none is
				// stored.
				fields.put("name", context.getSharedPreferences("yssdk_info", Context.MODE_PRIVATE)
						.getString("name", ""));
				fields.put("phone", phone.getText().toString());
				fields.put("code", code.getText().toString());
				Helper.post(context, "bindphone", fields, showAnswer);
			}
		});
		return v;
	}
}
