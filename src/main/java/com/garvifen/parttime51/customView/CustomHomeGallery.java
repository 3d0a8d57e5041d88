/*
 * A Gallery that advances on its own. startTimer posts the next runnable, which selects the
 * following item, tells the ItemChange listener and posts itself again. Detaching from the window
 * removes the runnable and stops the cycle.
 */
package com.garvifen.parttime51.customView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自动轮播的广告栏：startTimer 之后每隔 autoInterval 毫秒切到下一张，最后一张之后回到第一张
 */
@SuppressWarnings("deprecation")
public class CustomHomeGallery extends Gallery {

	public interface ItemChange {
		void change(int position);
	}

	private int autoInterval = 2000;
	private ItemChange itemChange;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 0) {
				// This wraps around: with 3 items and item 2 selected, (2 + 1) % 3 selects item 0.
				int position = (getSelectedItemPosition() + 1) % count;
				setSelection(position);
				if (itemChange != null) {
					itemChange.change(position);
				}
			}
			// It posts itself again even when there are no items, so items added later start
			// rotating without another startTimer call.
			handler.postDelayed(this, autoInterval);
		}
	};

	public CustomHomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoInterval(int autoInterval) {
		this.autoInterval = autoInterval;
	}

	public void setOnItemChanged(ItemChange itemChange) {
		this.itemChange = itemChange;
	}

	public void startTimer() {
		// Removing the pending runnable first keeps repeated calls from stacking several timers.
		handler.removeCallbacks(next);
		handler.postDelayed(next, autoInterval);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
