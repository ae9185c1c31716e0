/*
 * Password-change screen, plus two static helpers that register_Activity also uses: checkPasswords
 * for local checks, and postForm. postForm encrypts a form with AesUtils, posts it through
 * baseHttpHelper and reads the plain-text reply. The user name comes from
 * baseAppGlobal.loginUserName, so a login must have set it first.
 */
package com.cyrivio.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyrivio.WaterApp.R;

import java.nio.charset.StandardCharsets;

public class updatepwd_Activity extends Activity {

	private EditText txtOldPwd, txtPassword, txtPassword1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		txtOldPwd = (EditText) findViewById(R.id.txtLoginOldPwd);
		txtPassword = (EditText) findViewById(R.id.txtLoginPassword);
		txtPassword1 = (EditText) findViewById(R.id.txtLoginPassword1);
		findViewById(R.id.qqLoginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePwd();
			}
		});
	}

	void updatePwd() {
		String oldPwd = txtOldPwd.getText().toString();
		final String pwd = txtPassword.getText().toString();
		// Only an empty old password is rejected here; whether it is correct is for the server to
		// decide.
		if (oldPwd.equals("")) {
			baseToastHelper.show(this, getString(R.string.suggust_passwordNotEmpty));
			return;
		}
		if (!checkPasswords(this, pwd, txtPassword1.getText().toString())) {
			return;
		}
		postForm(this, "UpdatePwd.aspx", "user=" + baseAppGlobal.loginUserName + "&oldpwd=" + oldPwd + "&pwd=" + pwd,
				"密码修改成功", new Runnable() {
					@Override
					public void run() {
						// This runs only after an OK reply, so a rejected change leaves the stored
						// password as it was.
						baseAppGlobal.loginPassword = pwd;
					}
				});
	}

	/**
	 * A toast and false when the password is empty or its repetition differs.
	 */
	static boolean checkPasswords(Context context, String pwd, String pwd1) {
		if (pwd.equals("")) {
			baseToastHelper.show(context, context.getString(R.string.suggust_passwordNotEmpty));
			return false;
		}
		// Compared before any request is built, so a mismatch sends nothing, which AccountTest
		// checks.
		if (!pwd.equals(pwd1)) {
			baseToastHelper.show(context, context.getString(R.string.suggest_passwordNotSame));
			return false;
		}
		return true;
	}

	/**
	 * Posts the encrypted form. "OK" runs onOk, toasts okText and closes the screen; any other answer
	 * is shown as it is, and the form stays.
	 */
	static void postForm(final Activity activity, String page, String form, final String okText, final Runnable onOk) {
		// The body is data= followed by hex, and hex characters need no URL encoding.
		baseHttpHelper.request(baseAppGlobal.appurl + page, "data=" + AesUtils.encrypt(form, baseAppGlobal.Password),
				new baseHttpHelper.Callback() {
					@Override
					public void onResult(byte[] data) {
						if (data == null) {
							baseToastHelper.show(activity, "网络连接失败，请稍后再试");
							return;
						}
						// Trimmed so that OK with surrounding whitespace or a trailing newline
						// still counts as success.
						String answer = new String(data, StandardCharsets.UTF_8).trim();
						if (answer.equals("OK")) {
							if (onOk != null) onOk.run();
							baseToastHelper.show(activity, okText);
							activity.finish();
						} else {
							baseToastHelper.show(activity, answer);
						}
					}
				});
	}
}
