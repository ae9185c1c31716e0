/*
 * Shows the meter number and phone passed in the intent. On the pay button it hands the appid
 * extra to UnionPayPlugin.pay: true toasts success and closes the screen, false keeps the screen
 * open for a retry.
 */
package com.cyrivio.unionpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseToastHelper;
import com.unionpay.UnionPayPlugin;

/**
 * UnionPay bill payment: the page's order (appid) goes to the UnionPay plug-in.
 */
public class JARActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Read once at creation and captured by the click handler; a missing extra gives null,
		// which is passed on unchanged.
		final String appid = getIntent().getStringExtra("appid");
		((TextView) findViewById(R.id.txthh)).setText(getIntent().getStringExtra("meterno"));
		((TextView) findViewById(R.id.txtjfr)).setText(getIntent().getStringExtra("phone"));
		findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UnionPayPlugin.pay(appid)) {
					baseToastHelper.show(JARActivity.this, "缴费成功");
					finish();
				} else {
					baseToastHelper.show(JARActivity.this, "未完成支付，请重试");
				}
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
