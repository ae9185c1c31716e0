/*
 * Keeps process-wide state in static fields that activities, services and tests read and write
 * directly, plus an instance login flag that callers reach by casting the application context. A
 * logout through setIsLogin raises isMustClearCacheAndCookie for the page host. The two clear
 * helpers act on a given WebView or on the shared cookie store.
 */
package com.cyrivio.base;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.Date;

/**
 * The Application: login state, the server setting and the flags that the screens share.
 */
public class baseAppGlobal extends Application {

	// 水务服务器地址，以 / 结尾
	public static String appurl = "http://127.0.0.1:8080/";
	// AesUtils 加密用的密钥
	public static String Password = "loginPassword";
	public static String loginUserName = "";
	public static String loginPassword = "";
	public static boolean isMustUpdate = false;
	/**
	 * login_Activity sets this to true after a login. AppTestBase resets these statics before
	 * every test because they outlive any single screen.
	 */
	public static boolean isCanHideLogin = false;
	public static boolean isMustClearCacheAndCookie = false;
	// 设备号，推送服务按它取消息
	public static String DeviceNO = "";

	private boolean isLogin = false;
	public Date lastLogin;

	public boolean getIsLogin() {
		return isLogin;
	}

	/**
	 * A logout also drops the web session on the page host's next start.
	 */
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
		if (!isLogin) {
			isMustClearCacheAndCookie = true;
		}
	}

	public void setlastLogin(Date date) {
		lastLogin = date;
	}

	public String GetDeviceNO() {
		// Reads ANDROID_ID on every call and caches it in the static field. PollingServiceA sends
		// whatever DeviceNO holds when it polls.
		DeviceNO = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return DeviceNO;
	}

	public static void clearCache(WebView webview) {
		webview.clearCache(true);
	}

	public static void clearCookies(Context context) {
		// The null argument means no callback for the removal result. The context parameter is not
		// used.
		CookieManager.getInstance().removeAllCookies(null);
	}
}
