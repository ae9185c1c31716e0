/*
 * Robolectric tests drive indexMaster_Activity, which shows pages under baseAppGlobal.appurl in a
 * WebView, with a tab bar below and a custom title bar above. Each test builds a host through
 * pageHost and then reads what its WebView did: loaded gives the last loadUrl, and posts gives the
 * postUrl calls that PostUrlShadow kept. Static fields on baseAppGlobal change what the host does
 * during setup: login state, saved credentials, isCanHideLogin and isMustClearCacheAndCookie. A
 * test therefore sets them before calling pageHost, not after.
 */
package com.cyrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.base.login_Activity;
import com.cyrivio.sample_circlemenu.indexMaster_Activity;
import com.cyrivio.stub.WaterServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;

/**
 * Puts PostUrlShadow in place of the WebView shadow. Without it, posts would fail its cast,
 * because Shadow.extract would return a plain ShadowWebView.
 */
@Config(shadows = PostUrlShadow.class)
public class PageHostTest extends AppTestBase {

	/**
	 * Runs the host through setup (create, start, resume and visible) with the url and pageindex
	 * extras. Its first load or post has therefore already happened when this returns.
	 */
	private Activity pageHost(String url, int pageindex) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), indexMaster_Activity.class);
		intent.putExtra("url", url);
		intent.putExtra("pageindex", pageindex);
		return Robolectric.buildActivity(indexMaster_Activity.class, intent).setup().get();
	}

	/**
	 * The argument of the WebView's last loadUrl, javascript: URLs included. It is null when the
	 * host has only posted.
	 */
	private static String loaded(Activity pageHost) {
		return shadowOf(webview(pageHost)).getLastLoadedUrl();
	}

	private static PostUrlShadow posts(Activity pageHost) {
		return Shadow.extract(webview(pageHost));
	}

	private baseAppGlobal app() {
		return (baseAppGlobal) org.robolectric.RuntimeEnvironment.getApplication();
	}

	@Test
	public void loadsThePageOfItsTabOrUrlAndTabsSwitchPages() {
		// An empty url leaves the page to the tab: pageindex 2 gives Water_StopList.aspx and the
		// pressed icon on that tab.
		Activity host = pageHost("", 2);
		assertEquals(baseAppGlobal.appurl + "Water_StopList.aspx", loaded(host));
		assertEquals(R.drawable.ic_tabbar_found_pressed, drawableOf(host, R.id.indexmaster_stop_image));

		// Given a url, the host loads that page under appurl while pageindex 3 picks the tab. A
		// tab click then replaces the page, presses the clicked tab's icon and sets the Knowel
		// tab's icon back to home_93.
		host = pageHost("Knowel_Price.aspx", 3);
		assertEquals(baseAppGlobal.appurl + "Knowel_Price.aspx", loaded(host));
		click(host, R.id.indexmaster_setting_layout);
		assertEquals(baseAppGlobal.appurl + "Settings.aspx", loaded(host));
		assertEquals(R.drawable.ic_tabbar_settings_pressed, drawableOf(host, R.id.indexmaster_setting_image));
		assertEquals(R.drawable.home_93, drawableOf(host, R.id.indexmaster_knowel_image));
	}

	@Test
	public void loggedInWithHiddenLoginPostsQuickLoginOnce() {
		// Logged in, with credentials saved and isCanHideLogin set, the host logs in with one
		// postUrl to QuickLogin.aspx instead of loading the page. That is why loaded stays null.
		app().setIsLogin(true);
		baseAppGlobal.loginUserName = "zhang";
		baseAppGlobal.loginPassword = "secret";
		baseAppGlobal.isCanHideLogin = true;
		Activity host = pageHost("Waters.aspx", 0);
		assertEquals(1, posts(host).posts.size());
		// PostUrlShadow joins url and body with one space, and neither contains a space, so the
		// split gives the url and then the body. The body is data= followed by hex, and decrypting
		// the hex gives the form with the full target url.
		String[] post = posts(host).posts.get(0).split(" ");
		assertEquals(baseAppGlobal.appurl + "QuickLogin.aspx", post[0]);
		assertEquals("user=zhang&pwd=secret&url=" + baseAppGlobal.appurl + "Waters.aspx",
				WaterServer.decrypt(post[1].substring("data=".length())));
		assertNull(loaded(host));

		// Later navigation loads normally and the post count stays at 1, so quick login happens
		// only on the first load.
		click(host, R.id.indexmaster_area_layout);
		assertEquals(1, posts(host).posts.size());
		assertEquals(baseAppGlobal.appurl + "ServiceAddress.aspx", loaded(host));
	}

	@Test
	public void loginPageOpensNativeLoginWhoseResultPostsQuickLogin() {
		Activity host = pageHost("Waters.aspx", 0);
		// Feeding onPageStarted a Login.aspx address, as a redirect would, makes the host start
		// the native login_Activity instead.
		WebViewClient client = shadowOf(webview(host)).getWebViewClient();
		client.onPageStarted(webview(host), baseAppGlobal.appurl + "Login.aspx?ReturnUrl=Waters.aspx", null);
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(login_Activity.class.getName(), login.getComponent().getClassName());

		Intent data = new Intent().putExtra("username", "li").putExtra("password", "pw");
		// receiveResult passes 100 as the result code, with username and password extras. The host
		// answers with a quick-login post whose url is Waters.aspx under appurl.
		shadowOf(host).receiveResult(login, 100, data);
		String[] post = posts(host).posts.get(0).split(" ");
		assertEquals(baseAppGlobal.appurl + "QuickLogin.aspx", post[0]);
		assertEquals("user=li&pwd=pw&url=" + baseAppGlobal.appurl + "Waters.aspx",
				WaterServer.decrypt(post[1].substring("data=".length())));
	}

	@Test
	public void loadErrorShowsErrorPageWithFailingUrl() {
		Activity host = pageHost("Knowel.aspx", 3);
		String failing = baseAppGlobal.appurl + "Knowel.aspx";
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The host answers with its own HTML through
		// loadDataWithBaseURL: a link back to the failing url, the wifi_full.png image, and 30%
		// written where [percent] stood, with no placeholder left.
		shadowOf(webview(host)).getWebViewClient().onReceivedError(webview(host), -2, "net::ERR", failing);
		String html = shadowOf(webview(host)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("href=\"" + failing + "\""));
		assertTrue(html.contains("images/wifi_full.png"));
		assertTrue(html.contains("30%") && !html.contains("[percent]"));
	}

	@Test
	public void refreshedTitleShowsTextAndBackGoesToBackUrl() throws Exception {
		Activity host = pageHost("Knowel.aspx", 3);
		// The bridge call passes the page title and the url that Back should return to. Its view
		// changes only show after the main looper idles, so they are queued to the UI thread.
		js(host, "JSRefreshTitle", "用水常识", "Knowel.aspx");
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) host.findViewById(R.id.tv_base_customtitlecentertxt);
		// A title shows as text with the center image hidden, and the left icon becomes the back
		// arrow.
		assertTrue(visible(host, R.id.tv_base_customtitlecentertxt));
		assertEquals("用水常识", title.getText().toString());
		assertFalse(visible(host, R.id.iv_base_customtitlecenterimg));
		assertEquals(R.drawable.back, drawableOf(host, R.id.iv_base_customtitleleft));

		click(host, R.id.indexmaster_setting_layout);
		js(host, "JSRefreshTitle", "设置", "Knowel.aspx");
		shadowOf(Looper.getMainLooper()).idle();
		// With a back url set, Back is consumed: onKeyDown returns true, the back url loads and
		// the host stays open.
		assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(baseAppGlobal.appurl + "Knowel.aspx", loaded(host));
		assertFalse(host.isFinishing());

		click(host, R.id.indexmaster_setting_layout);
		js(host, "JSRefreshTitle", "设置", "Knowel.aspx");
		shadowOf(Looper.getMainLooper()).idle();
		// The left title icon acts as Back does.
		click(host, R.id.iv_base_customtitleleft);
		assertEquals(baseAppGlobal.appurl + "Knowel.aspx", loaded(host));

		click(host, R.id.indexmaster_setting_layout);
		// The tab click drops the back url set before it, and no JSRefreshTitle follows, so Back
		// now finishes the host.
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.isFinishing());
	}

	@Test
	public void optionsMenuInflates() {
		Activity host = pageHost("Knowel.aspx", 3);
		RoboMenu menu = new RoboMenu(host);
		// onCreateOptionsMenu must return true for the menu to show; its first item is titled 设置.
		assertTrue(host.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void logoutClosesAndNextStartClearsCacheAndCookies() {
		app().setIsLogin(true);
		// The flag starts false, so the clearing checked on the next host can only come from the
		// logout.
		baseAppGlobal.isMustClearCacheAndCookie = false;
		Activity host = pageHost("Settings.aspx", 4);
		// Logged in, the Settings page puts the logoff icon on the right of the title bar. A
		// cookie is set so that its removal can be checked later.
		assertEquals(R.drawable.logoff, drawableOf(host, R.id.iv_base_customtitleright));
		CookieManager.getInstance().setCookie(baseAppGlobal.appurl, "session=1");
		// Tapping the logoff icon finishes the host and logs out.
		click(host, R.id.iv_base_customtitleright);
		assertTrue(host.isFinishing());
		assertFalse(app().getIsLogin());

		Activity next = pageHost("Settings.aspx", 4);
		// The next host clears the WebView cache and the cookies. It then resets
		// isMustClearCacheAndCookie to false, so the clearing happens once, and shows the login
		// icon in that place because it is logged out.
		assertTrue(shadowOf(webview(next)).wasClearCacheCalled());
		assertNull(CookieManager.getInstance().getCookie(baseAppGlobal.appurl));
		assertFalse(baseAppGlobal.isMustClearCacheAndCookie);
		assertEquals(R.drawable.imglogin, drawableOf(next, R.id.iv_base_customtitleright));
	}

	@Test
	public void bridgeDialsOpensWirelessSettingsAndShowsContacts() throws Exception {
		Activity host = pageHost("Settings.aspx", 4);
		// ACTION_DIAL only fills the dialer with tel:96116; it places no call.
		js(host, "call", "96116");
		Intent dial = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:96116", dial.getDataString());
		js(host, "JSSetNet");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
		// showcontacts answers by loading javascript:show with a JSON array once the looper idles.
		js(host, "showcontacts");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loaded(host).startsWith("javascript:show('[{"));
	}
}
