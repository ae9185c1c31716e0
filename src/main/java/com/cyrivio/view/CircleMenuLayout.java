/*
 * The centre view comes from the layout XML, and menu items are added as children after it.
 * onMeasure lets each child size itself up to the full bounds. onLayout puts the centre child in
 * the middle and spreads the others evenly on a circle, starting at the top and going clockwise.
 * Clicks go to a single OnMenuItemClickListener, which gets each item's position in the order the
 * items were added.
 */
package com.cyrivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivio.WaterApp.R;

/**
 * The circle menu: its centre view (id_circle_menu_item_center) in the middle and one
 * circle_menu_item per entry on a circle around it.
 */
public class CircleMenuLayout extends ViewGroup {

	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	private OnMenuItemClickListener mOnMenuItemClickListener;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * texts must be at least as long as resIds. Each call appends items, so a second call adds a
	 * second set to the ring.
	 */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < resIds.length; i++) {
			final int pos = i;
			View item = inflater.inflate(R.layout.circle_menu_item, this, false);
			((ImageView) item.findViewById(R.id.id_circle_menu_item_image)).setImageResource(resIds[i]);
			((TextView) item.findViewById(R.id.id_circle_menu_item_text)).setText(texts[i]);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) mOnMenuItemClickListener.itemClick(v, pos);
				}
			});
			addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
		// The centre handler calls the listener without a null check, so the listener passed here
		// must not be null.
		findViewById(R.id.id_circle_menu_item_center).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnMenuItemClickListener.itemCenterClick(v);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = (r - l) / 2, cy = (b - t) / 2;
		// items counts only the ring entries: one less than the children, because the centre is
		// also a child.
		int items = getChildCount() - 1;
		int radius = Math.min(cx, cy);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The radius shrinks until the largest child fits. For a 600x800 layout with 120px
			// children, cx=300 and cy=400, so the radius is min(300, 300-60)=240.
			radius = Math.min(radius, Math.min(cx, cy) - Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()) / 2);
		}
		int pos = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = cx, y = cy;
			if (child.getId() != R.id.id_circle_menu_item_center) {
				// pos counts ring items only. Subtracting π/2 puts item 0 at the top, and because
				// screen y grows downward, a rising angle runs clockwise; with 6 items each step
				// is 60 degrees.
				double angle = 2 * Math.PI * pos++ / items - Math.PI / 2;
				x += (int) (radius * Math.cos(angle));
				y += (int) (radius * Math.sin(angle));
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// Each child is centred on (x, y); a child with an odd size loses one pixel to integer
			// halving.
			child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		}
	}
}
