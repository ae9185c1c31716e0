/*
 * Runs each request on a new thread with HttpURLConnection and reads the whole response into
 * memory. It then delivers the response to the Callback on the main looper, so callers can touch
 * views directly. Every failure becomes a null result, which the callers turn into their
 * network-error toast.
 */
package com.cyrivio.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the utility's server, off the main thread; the answer comes back on the main thread.
 */
public class baseHttpHelper {

	public interface Callback {
		// data is null when the server can't be reached
		void onResult(byte[] data);
	}

	/**
	 * A GET when body is null, else a POST of the form body.
	 */
	public static void request(final String url, final String body, final Callback callback) {
		// The Handler is created here but bound to the main looper, so request can be called from
		// any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream os = conn.getOutputStream();
						os.write(body.getBytes("UTF-8"));
						os.close();
					}
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					// read returns -1 at the end of the stream; this loop also stops on 0.
					while ((n = is.read(buf)) > 0) {
						bos.write(buf, 0, n);
					}
					is.close();
					data = bos.toByteArray();
				} catch (Exception e) {
					// Any exception leaves data null, including an HTTP error status, which makes
					// getInputStream throw.
					Log.i("baseHttpHelper", url + ": " + e);
				}
				final byte[] result = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}).start();
	}
}
