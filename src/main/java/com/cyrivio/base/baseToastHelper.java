/*
 * Shows a short toast; the tests read the text of the latest toast to check each screen's message.
 */
package com.cyrivio.base;

import android.content.Context;
import android.widget.Toast;

public class baseToastHelper {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
