/*
 * End-to-end Robolectric scenarios for login, logout, registration and password change. They drive
 * the real screens through AppTestBase helpers and check toasts, activity results and
 * baseAppGlobal state. Server replies arrive asynchronously, so a check that follows a request
 * waits for the expected toast instead of asserting at once.
 */
package com.cyrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.base.login_Activity;
import com.cyrivio.base.updatepwd_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginFromHomeTitleThenGatedItemOpensThenLogout() throws Exception {
		Activity home = launch();
		click(home, R.id.iv_base_customtitleright);
		// The intent is kept so that the login result can be handed back to home by hand, since
		// Robolectric does not deliver activity results itself.
		Intent request = shadowOf(home).peekNextStartedActivity();
		Activity login = open(home);
		assertTrue(login instanceof login_Activity);

		type(login, R.id.txtLoginUserName, "zhang");
		click(login, R.id.qqLoginButton);
		// With only the name typed, the password check fails locally and the screen stays open.
		assertEquals(login.getString(R.string.suggust_passwordNotEmpty), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		type(login, R.id.txtLoginPassword, "secret");
		click(login, R.id.qqLoginButton);
		assertTrue(login.isFinishing());
		assertEquals(100, shadowOf(login).getResultCode());
		shadowOf(home).receiveResult(request, 100, shadowOf(login).getResultIntent());

		baseAppGlobal app = (baseAppGlobal) home.getApplication();
		// lastLogin is asserted although login_Activity never sets it, so the home screen is
		// expected to set it when it handles result 100.
		assertTrue(app.getIsLogin() && app.lastLogin != null);
		assertFalse(visible(home, R.id.iv_base_customtitleleft));
		assertEquals(R.drawable.logoff, drawableOf(home, R.id.iv_base_customtitleright));

		((ViewGroup) home.findViewById(R.id.id_menulayout)).getChildAt(1).performClick();
		// Child 1, the first ring item after the centre, asks for login while logged out; once
		// logged in it starts the page host with Waters.aspx.
		assertEquals("Waters.aspx", shadowOf(home).getNextStartedActivity().getStringExtra("url"));

		// The same right-hand icon now logs out, which brings back the login icon and the register
		// button.
		click(home, R.id.iv_base_customtitleright);
		assertFalse(app.getIsLogin());
		assertEquals(R.drawable.imglogin, drawableOf(home, R.id.iv_base_customtitleright));
		assertTrue(visible(home, R.id.iv_base_customtitleleft));
	}

	private Activity register(Activity home, String user, String pwd, String pwd1) throws Exception {
		click(home, R.id.iv_base_customtitleleft);
		Activity register = open(home);
		type(register, R.id.txtRegistUserName, user);
		type(register, R.id.txtRegistPassword, pwd);
		type(register, R.id.txtRegistPassword1, pwd1);
		click(register, R.id.registerSubmit);
		return register;
	}

	@Test
	public void registrationSucceedsOnceAndDifferingPasswordsSendNothing() throws Exception {
		Activity home = launch();
		Activity register = register(home, "wang", "pw1", "pw2");
		assertEquals(register.getString(R.string.suggest_passwordNotSame), ShadowToast.getTextOfLatestToast());

		register = register(home, "wang", "pw1", "pw1");
		waitForToast("注册成功");
		assertTrue(register.isFinishing());

		// Registering the same user again: the server must refuse, and its reply is toasted while
		// the screen stays open.
		register = register(home, "wang", "pw1", "pw1");
		waitForToast("该用户已存在");
		assertFalse(register.isFinishing());
	}

	@Test
	public void passwordChangeFromPageHostChecksTheOldPassword() throws Exception {
		Activity home = launch();
		register(home, "zhao", "old", "old");
		waitForToast("注册成功");
		// Set by hand because registering does not log in, and the change form takes the user name
		// from loginUserName.
		baseAppGlobal.loginUserName = "zhao";
		baseAppGlobal.loginPassword = "old";

		click(home, R.id.indexmaster_knowel_layout);
		Activity host = open(home);
		// The page host's bridge method edtiPwd is expected to start updatepwd_Activity.
		js(host, "edtiPwd");
		Activity change = open(host);
		assertTrue(change instanceof updatepwd_Activity);
		type(change, R.id.txtLoginOldPwd, "wrong");
		type(change, R.id.txtLoginPassword, "new");
		type(change, R.id.txtLoginPassword1, "new");
		click(change, R.id.qqLoginButton);
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());

		type(change, R.id.txtLoginOldPwd, "old");
		click(change, R.id.qqLoginButton);
		waitForToast("密码修改成功");
		assertTrue(change.isFinishing());
		// Only an OK reply runs the callback that stores the new password.
		assertEquals("new", baseAppGlobal.loginPassword);
	}
}
