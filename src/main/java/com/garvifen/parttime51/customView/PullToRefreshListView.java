/*
 * Supplies a plain ListView to the base layout and watches its scrolling. It calls the base
 * listener once each time the last row comes into view.
 */
package com.garvifen.parttime51.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表滚动到最后一行时通知 OnLastItemVisibleListener
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 最后一行上次是否可见：只在它变为可见时通知一次
			private boolean lastVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 20 rows, the first visible at 15 and 5 visible, 15 + 5 >= 20, so
				// the last row is showing; an empty list never counts.
				boolean visible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (visible && !lastVisible && onLastItemVisibleListener != null) {
					onLastItemVisibleListener.onLastItemVisible();
				}
				lastVisible = visible;
			}
		});
		return list;
	}
}
