/*
 * Collects a user name and a password and checks only that neither is empty. It stores both in
 * baseAppGlobal's static fields and marks the application as logged in, then returns them to the
 * caller. No network call happens on this screen.
 */
package com.cyrivio.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyrivio.WaterApp.R;

/**
 * Records the login and returns result code 100 with "username" and "password". The server checks
 * them when the page host posts QuickLogin.aspx.
 */
public class login_Activity extends Activity {

	private EditText txtUserName, txtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		txtUserName = (EditText) findViewById(R.id.txtLoginUserName);
		txtPassword = (EditText) findViewById(R.id.txtLoginPassword);
		findViewById(R.id.qqLoginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	void login() {
		// Only the name is trimmed, so a password made of spaces counts as non-empty and is kept
		// exactly as typed.
		String name = txtUserName.getText().toString().trim();
		String pwd = txtPassword.getText().toString();
		if (name.equals("")) {
			baseToastHelper.show(this, getString(R.string.suggust_userName));
			return;
		}
		if (pwd.equals("")) {
			baseToastHelper.show(this, getString(R.string.suggust_passwordNotEmpty));
			return;
		}
		baseAppGlobal mywehieapp = (baseAppGlobal) getApplicationContext();
		baseAppGlobal.loginUserName = name;
		baseAppGlobal.loginPassword = pwd;
		// setIsLogin(true) leaves isMustClearCacheAndCookie as it was; only a logout raises it.
		mywehieapp.setIsLogin(true);
		baseAppGlobal.isCanHideLogin = true;

		Intent data = new Intent();
		data.putExtra("username", name);
		data.putExtra("password", pwd);
		setResult(100, data);
		finish();
	}
}
