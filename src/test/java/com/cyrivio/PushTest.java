/*
 * Robolectric tests of polling for pushed messages. Launching the home screen schedules a
 * repeating alarm that starts PollingServiceA, and the service fetches this device's messages and
 * posts one notification for each. runService starts the service with a given intent, waits until
 * it stops itself, then reads every notification still posted, so counts include earlier runs. The
 * device number comes from Settings.Secure.ANDROID_ID, which must be set before launch.
 */
package com.cyrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.push.PollingServiceA;
import com.cyrivio.sample_circlemenu.indexMaster_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class PushTest extends AppTestBase {

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void homeScreenSchedulesPollingEvery80SecondsAndCancelsOnDestroy() throws Exception {
		launch();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The interval is 80000 ms. The operation is a service PendingIntent whose intent names
		// PollingServiceA both as its component and as its action.
		assertEquals(80000, alarm.interval);
		Intent service = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PollingServiceA.class.getName(), service.getComponent().getClassName());
		assertEquals("com.cyrivio.push.PollingServiceA", service.getAction());
		assertTrue(shadowOf(alarm.operation).isServiceIntent());

		// opened is the controller that launch used, and taking it down to destroy must cancel the
		// alarm.
		opened.pause().stop().destroy();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	private static List<Notification> runService(Intent intent) {
		// startCommand(0, 1) passes flags 0 and start id 1. The service's work ends
		// asynchronously, hence the wait for stopSelf before notifications are read.
		ServiceController<PollingServiceA> controller = Robolectric.buildService(PollingServiceA.class, intent).create().startCommand(0, 1);
		waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void serviceNotifiesThisDevicesMessagesOnceAndTheyOpenTheirPages() throws Exception {
		// This is set before launch, which copies the id into baseAppGlobal.DeviceNO. The ffff
		// message belongs to another device and must not show, so three queued messages give two
		// notifications.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		launch();
		assertEquals("a1b2c3", baseAppGlobal.DeviceNO);
		server.queuePush("a1b2c3", "明日停水", "Water_StopList.aspx", 2);
		server.queuePush("a1b2c3", "水价调整", "Knowel_Price.aspx", 3);
		server.queuePush("ffff", "别的设备", "Settings.aspx", 4);
		// Reuses the alarm's own intent, so the service starts just as the alarm would start it.
		Intent start = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();

		List<Notification> shown = runService(start);
		assertEquals(2, shown.size());
		// Notifications keep the queue's order, and each opens indexMaster_Activity with its
		// message's url and pageindex.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(indexMaster_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals("Water_StopList.aspx", open.getStringExtra("url"));
		assertEquals(2, open.getIntExtra("pageindex", -1));
		assertEquals("Knowel_Price.aspx", shadowOf(shown.get(1).contentIntent).getSavedIntent().getStringExtra("url"));

		// A second poll adds nothing and the count stays at 2, so each message is shown only once.
		assertEquals(2, runService(start).size());

		// Opening the first notification loads its page and colors the stop tab's label
		// 0xFF0AB2FB.
		Activity host = Robolectric.buildActivity(indexMaster_Activity.class, open).setup().get();
		assertEquals(baseAppGlobal.appurl + "Water_StopList.aspx", shadowOf(webview(host)).getLastLoadedUrl());
		assertEquals(0xFF0AB2FB, ((TextView) host.findViewById(R.id.indexmaster_stop_text)).getCurrentTextColor());
	}
}
