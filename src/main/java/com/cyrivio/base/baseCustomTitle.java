/*
 * Wraps the three image views of the title bar so that a screen can set icons, visibility and
 * click handlers in one chained expression, because every setter returns this. The views are
 * looked up once in the constructor, so the activity must already have inflated the title bar;
 * otherwise a lookup yields null and the first setter throws.
 */
package com.cyrivio.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyrivio.WaterApp.R;

/**
 * The custom title bar (layout basecustomtitle) of an activity that has set it with setFeatureInt.
 */
public class baseCustomTitle {

	private ImageView leftImg, centerImg, rightImg;

	public baseCustomTitle(Activity activity) {
		leftImg = (ImageView) activity.findViewById(R.id.iv_base_customtitleleft);
		centerImg = (ImageView) activity.findViewById(R.id.iv_base_customtitlecenterimg);
		rightImg = (ImageView) activity.findViewById(R.id.iv_base_customtitleright);
	}

	public baseCustomTitle setLeftImage(int resId) {
		leftImg.setImageResource(resId);
		return this;
	}

	public baseCustomTitle setCenterImage(int resId) {
		centerImg.setImageResource(resId);
		return this;
	}

	public baseCustomTitle setRightImage(int resId) {
		rightImg.setImageResource(resId);
		return this;
	}

	/**
	 * visibility takes View.VISIBLE, INVISIBLE or GONE. The centre image has no visibility setter
	 * and no click setter.
	 */
	public baseCustomTitle setLeftImageVisibility(int visibility) {
		leftImg.setVisibility(visibility);
		return this;
	}

	public baseCustomTitle setRightImageVisibility(int visibility) {
		rightImg.setVisibility(visibility);
		return this;
	}

	public baseCustomTitle setLeftOnClickListener(View.OnClickListener listener) {
		leftImg.setOnClickListener(listener);
		return this;
	}

	public baseCustomTitle setRightOnClickListener(View.OnClickListener listener) {
		rightImg.setOnClickListener(listener);
		return this;
	}
}
