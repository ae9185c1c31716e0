/*
 * Each start of the service fetches a JSON array for this device and posts one notification per
 * element, each of which needs url, pageindex and title. Because baseHttpHelper does the work,
 * onStartCommand returns at once, and the callback later calls stopSelf with that start's id. A
 * malformed element throws, which skips the remaining elements; the notifications already posted
 * stay.
 */
package com.cyrivio.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.base.baseHttpHelper;
import com.cyrivio.sample_circlemenu.indexMaster_Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Fetches this device's messages from GetPush.aspx and shows each as a notification that opens
 * its page in indexMaster_Activity.
 */
public class PollingServiceA extends Service {

	/**
	 * Static, so ids keep rising across starts while the process lives and no notification
	 * replaces an earlier one.
	 */
	private static int notifyId = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		baseHttpHelper.request(baseAppGlobal.appurl + "GetPush.aspx?deviceno=" + baseAppGlobal.DeviceNO, null,
				new baseHttpHelper.Callback() {
					@Override
					public void onResult(byte[] data) {
						try {
							if (data != null) showMessages(new JSONArray(new String(data, StandardCharsets.UTF_8)));
						} catch (Exception e) {
							// 应答有误：等下一次定时再取
						}
						// stopSelf(startId) stops the service only if no later start has arrived,
						// so overlapping polls each finish their own request first.
						stopSelf(startId);
					}
				});
		return START_NOT_STICKY;
	}

	private void showMessages(JSONArray messages) throws Exception {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			// Incremented before use, so ids start at 1. It is also the PendingIntent request
			// code, which keeps each notification's url and pageindex extras separate under
			// FLAG_UPDATE_CURRENT.
			notifyId++;
			Intent intent = new Intent(this, indexMaster_Activity.class);
			intent.putExtra("url", message.getString("url"));
			intent.putExtra("pageindex", message.getInt("pageindex"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(message.getString("title"))
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			manager.notify(notifyId, notification);
		}
	}
}
