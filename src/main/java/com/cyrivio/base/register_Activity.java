/*
 * Registration screen. It checks the name and the twice-typed password locally, then reuses
 * updatepwd_Activity's static helpers to post the encrypted form to Register.aspx.
 */
package com.cyrivio.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyrivio.WaterApp.R;

public class register_Activity extends Activity {

	private EditText txtUserName, txtPassword, txtPassword1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		txtUserName = (EditText) findViewById(R.id.txtRegistUserName);
		txtPassword = (EditText) findViewById(R.id.txtRegistPassword);
		txtPassword1 = (EditText) findViewById(R.id.txtRegistPassword1);
		findViewById(R.id.registerSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	void register() {
		String name = txtUserName.getText().toString().trim();
		String pwd = txtPassword.getText().toString();
		if (name.equals("")) {
			baseToastHelper.show(this, getString(R.string.suggust_userName));
			return;
		}
		if (!updatepwd_Activity.checkPasswords(this, pwd, txtPassword1.getText().toString())) {
			return;
		}
		// The name and password go into the form string exactly as typed. The screen closes only
		// when the server answers OK; any other reply, such as the user-exists message in
		// AccountTest, is toasted and the form stays open.
		updatepwd_Activity.postForm(this, "Register.aspx", "user=" + name + "&pwd=" + pwd, "注册成功", null);
	}
}
