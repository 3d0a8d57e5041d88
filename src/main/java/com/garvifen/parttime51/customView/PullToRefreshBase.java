/*
 * Vertical layout with a header inflated from the refresh header layout and, below it, the view
 * that the subclass builds in createRefreshableView. The header shows a last refresh time, which
 * setRefreshLastTime fills in. The class also stores a last-item listener for subclasses to call.
 */
package com.garvifen.parttime51.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.parttime51.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上方是显示刷新时间的头部，下方是可刷新的视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private T refreshableView;
	private TextView lastTime;
	protected OnLastItemVisibleListener onLastItemVisibleListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// attachToRoot is false, so the header gets this layout's params but is added explicitly
		// before the refreshable view, which fixes their order.
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		lastTime = (TextView) header.findViewById(R.id.pull_to_refresh_text_date);
		addView(header);
		// This is called from the constructor, so subclass fields are not yet initialised when it
		// runs.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public void setRefreshLastTime(Date date, SimpleDateFormat format) {
		lastTime.setText(format.format(date));
	}
}
