/*
 * Gathers the SDK's shared tools. Resource ids are looked up by name, and an empty-field check
 * toasts the field's hint. A form POST runs on a new thread and delivers the server's code and
 * message through Answer on the main looper.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Helper {

	/*
	 * 平台服务器的应答：code 为 1 表示成功，msg 为提示信息
	 */
	public interface Answer {
		public void onAnswer(int code, String msg);
	}

	// The SDK is merged into the game, so its resources are looked up by name in the app's package.
	public static int getLayoutId(Context context, String name) {
		// getIdentifier returns 0 when the name is not among the app's resources.
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	// An empty field is refused with its hint.
	public static boolean refusedEmpty(EditText field) {
		// Only an exactly empty text is refused; a field of spaces passes.
		if (field.getText().toString().equals("")) {
			Toast.makeText(field.getContext(), field.getHint(), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	// Posts the form fields on a worker thread to the platform server's base URL (the manifest's
	// meta-data "wan3456_server") plus path, and hands its JSON answer back on the main thread.
	// When no answer comes, the code is 0 and msg tells the error.
	public static void post(final Context context, final String path,
			final Map<String, String> fields, final Answer answer) {
		// Bound to the main looper, so the answer reaches the UI thread whichever thread called
		// post.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// It also stays 0 when an answer lacks a code field, since getInt then throws and
				// the catch takes over.
				int code = 0;
				String msg;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> field : fields.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						// Each key and value is URL-encoded and joined with & in the map's order,
						// e.g. phone "1 2" gives phone=1+2; a null value fails here and ends in
						// code 0.
						form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(field.getValue(), "UTF-8"));
					}
					// The whole request sits inside the try, so a missing meta-data value, a
					// refused connection, a 10 s timeout or an error status thrown by
					// getInputStream all land in the catch.
					String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getString("wan3456_server");
					HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					// Reads the reply in 1 KB chunks until read stops returning bytes.
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
					JSONObject json = new JSONObject(body.toString("UTF-8"));
					code = json.getInt("code");
					// optString gives an empty msg when the reply has none.
					msg = json.optString("msg");
				} catch (Exception e) {
					msg = e.toString();
				}
				final int answerCode = code;
				final String answerMsg = msg;
				main.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(answerCode, answerMsg);
					}
				});
			}
		}).start();
	}
}
