/*
 * Shows one web page inside InfoActivity. newInstance stores the page number as an argument, and
 * onCreateView turns it into an index that picks both the title string and the preference key
 * whose URL the WebView loads.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obteria.sdk.tools.Helper;

// Pages 3 to 6: the web page of the float entry's URL, titled with the entry's label.
public class WebFragment extends Fragment {
	/**
	 * Both arrays are indexed by page minus 3 and must keep the same order.
	 */
	private static final String[] URL_KEYS = { "giftUrl", "activityUrl", "bbsUrl", "tjUrl" };
	private static final String[] TITLES = { "wan3456_t_float_gift", "wan3456_t_float_ac",
			"wan3456_t_float_bbs", "wan3456_t_float_tj" };

	public static WebFragment newInstance(int page) {
		WebFragment fragment = new WebFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Valid only for pages 3 to 6: page 5 gives i = 2, the bbsUrl key and the
		// wan3456_t_float_bbs title.
		int i = getArguments().getInt("page") - 3;
		View v = inflater.inflate(Helper.getLayoutId(getActivity(), "wan3456_fragment_web"), null, false);
		TextView title = (TextView) v.findViewById(Helper.getResId(getActivity(), "wan3456_web_title"));
		title.setText(Helper.getStringId(getActivity(), TITLES[i]));
		Button back = (Button) v.findViewById(Helper.getResId(getActivity(), "wan3456_web_back"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back finishes the whole activity instead of returning to the account page, so
				// onDestroy sets isOn to 1.
				getActivity().finish();
			}
		});
		WebView web = (WebView) v.findViewById(Helper.getResId(getActivity(), "wan3456_web_webview"));
		web.loadUrl(getActivity().getSharedPreferences("yssdk_info", Context.MODE_PRIVATE)
				.getString(URL_KEYS[i], ""));
		return v;
	}
}
