/*
 * Checks the logged-out home screen: the circle menu labels in order, the title-bar icons, which
 * ring items open pages and which send the user to login, and how a bottom tab is highlighted. The
 * tests never follow the started activities; they inspect the intents the home screen starts.
 */
package com.cyrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.base.login_Activity;
import com.cyrivio.sample_circlemenu.circleIndex_Activity;
import com.cyrivio.sample_circlemenu.indexMaster_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends AppTestBase {

	/** Also the app's start (see README): prints what the home screen shows. */
	@Test
	public void launcherOpensHomeScreenLoggedOut() throws Exception {
		Activity home = launch();
		assertTrue(home instanceof circleIndex_Activity);

		ViewGroup menu = (ViewGroup) home.findViewById(R.id.id_menulayout);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView text = (TextView) menu.getChildAt(i).findViewById(R.id.id_circle_menu_item_text);
			// Children without the item text view, such as the centre, are skipped, so the string
			// lists the ring labels in order, each followed by a space.
			if (text != null) items.append(text.getText()).append(' ');
		}
		assertEquals("当前用水 服务指南 用户绑定 在线交费 用水常识 水价信息 ", items.toString());
		assertTrue(visible(home, R.id.iv_base_customtitleleft));
		assertEquals(R.drawable.register_title, drawableOf(home, R.id.iv_base_customtitleleft));
		assertEquals(R.drawable.imglogin, drawableOf(home, R.id.iv_base_customtitleright));

		String tabs = "";
		for (int id : new int[] { R.id.indexmaster_waterused_text, R.id.indexmaster_area_text, R.id.indexmaster_stop_text,
				R.id.indexmaster_knowel_text, R.id.indexmaster_setting_text }) {
			tabs += ((TextView) home.findViewById(id)).getText() + " ";
		}
		// Printed for anyone reading the test output; nothing on these lines is asserted.
		System.out.println("主页 " + home.getClass().getSimpleName() + " (" + home.getString(R.string.app_name) + "), 服务器 " + baseAppGlobal.appurl);
		System.out.println("标题: 左 " + home.getResources().getResourceEntryName(drawableOf(home, R.id.iv_base_customtitleleft))
				+ ", 中 " + home.getResources().getResourceEntryName(drawableOf(home, R.id.iv_base_customtitlecenterimg))
				+ ", 右 " + home.getResources().getResourceEntryName(drawableOf(home, R.id.iv_base_customtitleright)));
		System.out.println("圆形菜单: " + items);
		System.out.println("底部标签: " + tabs);
	}

	@Test
	public void menuItemsAndCentreOpenTheirPagesAndGatedOnesAskForLogin() throws Exception {
		Activity home = launch();
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.id_menulayout);
		// A null page marks an item that needs login while logged out; clicking it must start
		// login_Activity and show a toast.
		String[][] expected = { { "当前用水", null }, { "服务指南", "Knowel_ServiceStepList.aspx" }, { "用户绑定", null },
				{ "在线交费", "Online_Select.aspx" }, { "用水常识", "Knowel_WaterKnowelList.aspx" }, { "水价信息", "Knowel_Price.aspx" } };
		int pos = 0;
		for (int i = 0; i < menu.getChildCount(); i++) {
			// The centre is skipped by its id, so pos indexes expected in ring order wherever the
			// centre sits among the children.
			if (menu.getChildAt(i).getId() == R.id.id_circle_menu_item_center) continue;
			String[] item = expected[pos++];
			menu.getChildAt(i).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			if (item[1] == null) {
				assertEquals(item[0], login_Activity.class.getName(), next.getComponent().getClassName());
				assertEquals("请先登录再用此功能", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(indexMaster_Activity.class.getName(), next.getComponent().getClassName());
				assertEquals(item[1], next.getStringExtra("url"));
				// Every ring item opens the page host with pageindex 3.
				assertEquals(3, next.getIntExtra("pageindex", -1));
			}
		}
		click(home, R.id.id_circle_menu_item_center);
		// The centre opens the about page; its pageindex is not checked.
		assertEquals("AboutUs.aspx", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void bottomTabIsHighlightedAndOpensItsPage() throws Exception {
		Activity home = launch();
		click(home, R.id.indexmaster_area_layout);
		assertEquals(R.drawable.home_11_press, drawableOf(home, R.id.indexmaster_area_image));
		// The clicked tab's text takes one colour while a neighbouring tab keeps another, which
		// shows that only the clicked tab is highlighted.
		assertEquals(0xFF0AB2FB, ((TextView) home.findViewById(R.id.indexmaster_area_text)).getCurrentTextColor());
		assertEquals(0xFF7597B3, ((TextView) home.findViewById(R.id.indexmaster_stop_text)).getCurrentTextColor());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("ServiceAddress.aspx", next.getStringExtra("url"));
		// The area tab opens its page with pageindex 1, where the ring items use 3.
		assertEquals(1, next.getIntExtra("pageindex", -1));
	}
}
