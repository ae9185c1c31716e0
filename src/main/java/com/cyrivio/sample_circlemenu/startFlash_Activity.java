/*
 * Forwards straight to circleIndex_Activity and finishes, so Back from the home screen never
 * returns to this activity.
 */
package com.cyrivio.sample_circlemenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the home screen and closes.
 */
public class startFlash_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, circleIndex_Activity.class));
		finish();
	}
}
