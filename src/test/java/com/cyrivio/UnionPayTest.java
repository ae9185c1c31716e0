/*
 * Robolectric test of paying through UnionPayPlugin. A page's JsUnionPay bridge call opens
 * JARActivity, which shows the call's details and pays on btnPay. payFromPage loads
 * Online_Select.aspx, makes the bridge call and returns the activity that open gives for the host.
 * The plugin's paid flag is static and stays as setPaid last left it.
 */
package com.cyrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyrivio.WaterApp.R;
import com.cyrivio.sample_circlemenu.indexMaster_Activity;
import com.cyrivio.unionpay.JARActivity;
import com.unionpay.UnionPayPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UnionPayTest extends AppTestBase {

	private Activity payFromPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), indexMaster_Activity.class).putExtra("url", "Online_Select.aspx");
		Activity host = Robolectric.buildActivity(indexMaster_Activity.class, intent).setup().get();
		// The first argument is the order handed to the plugin; the second and third fill txthh
		// and txtjfr.
		js(host, "JsUnionPay", "201612150001", "00012345", "13800000000");
		return open(host);
	}

	@Test
	public void payIsUnpaidUntilThePluginSaysPaidAndBackCloses() throws Exception {
		Activity pay = payFromPage();
		assertTrue(pay instanceof JARActivity);
		assertEquals("00012345", ((TextView) pay.findViewById(R.id.txthh)).getText().toString());
		assertEquals("13800000000", ((TextView) pay.findViewById(R.id.txtjfr)).getText().toString());

		// While unpaid, the activity shows a retry toast and stays open for another try.
		click(pay, R.id.btnPay);
		assertEquals("201612150001", UnionPayPlugin.getLastOrder());
		assertEquals("未完成支付，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		UnionPayPlugin.setPaid(true);
		click(pay, R.id.btnPay);
		assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());

		// On a fresh payment activity, btnBack closes it without paying.
		pay = payFromPage();
		click(pay, R.id.btnBack);
		assertTrue(pay.isFinishing());
	}
}
