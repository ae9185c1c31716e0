/*
 * Before each test, starts a fresh WaterServer and resets baseAppGlobal's statics, which would
 * otherwise carry over between tests in the same process. The static helpers launch screens, open
 * the activities those screens start, click views, call the WebView bridge and run the main
 * looper, so that asynchronous replies from baseHttpHelper can be observed.
 */
package com.cyrivio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.stub.WaterServer;
import com.unionpay.UnionPayPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Starts the utility's server stand-in on a free loopback port, points appurl at it and sets the
 * app's shared flags back to their start values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected WaterServer server;

	@Before
	public void startServer() throws IOException {
		startServer(new WaterServer(1, false, null));
		baseAppGlobal.Password = "loginPassword";
		baseAppGlobal.loginUserName = "";
		baseAppGlobal.loginPassword = "";
		baseAppGlobal.isMustUpdate = false;
		baseAppGlobal.isCanHideLogin = false;
		baseAppGlobal.isMustClearCacheAndCookie = false;
		UnionPayPlugin.setPaid(false);
	}

	protected void startServer(WaterServer newServer) throws IOException {
		// Lets a test switch to a differently built server partway through; the current one is
		// stopped first.
		if (server != null) server.stop();
		server = newServer;
		// start(0) returns the port in use, and the trailing slash is needed because page names
		// are appended directly to appurl.
		baseAppGlobal.appurl = "http://127.0.0.1:" + server.start(0) + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: answers from the server come back there. */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten-second deadline. The condition is tested before the deadline, so it always gets at
		// least one try.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs the tasks queued on the main looper, which is where baseHttpHelper posts
			// its callbacks; the sleep gives the worker thread time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The launcher that the manifest names, started as the system would: returns the screen it opens. */
	protected static Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity that matches the launcher intent is taken as the app's entry point.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity launcher = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		// The launcher must finish after forwarding, as startFlash_Activity does; the home screen
		// is then built from the intent it started.
		assertTrue(launcher.isFinishing());
		return open(launcher);
	}

	/** The controller of the activity that open built last. */
	protected static ActivityController<? extends Activity> opened;

	/** Builds the activity that the given one started last. */
	protected static Activity open(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity consumes the intent, so each started activity can be opened only
		// once; if nothing was started, next is null and the next line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		// setup runs create, start, postCreate, resume and visible, so the screen it returns is
		// ready to be clicked.
		opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		return opened.get();
	}

	protected static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, so an unwired view fails
		// the test here.
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static WebView webview(Activity pageHost) {
		return (WebView) pageHost.findViewById(R.id.indexmaster_webview);
	}

	/** Calls the page host's JavaScript bridge "contact" as a page would. */
	protected static void js(Activity pageHost, String name, Object... args) throws Exception {
		Object contact = shadowOf(webview(pageHost)).getJavascriptInterface("contact");
		// Found through reflection by name: the first declared method with that name is invoked
		// with the given args exactly as they are passed.
		for (Method m : contact.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(contact, args);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	protected static int drawableOf(Activity activity, int id) {
		// Gives the R.drawable id the ImageView's drawable was created from, so tests compare
		// icons by resource id.
		return shadowOf(((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
