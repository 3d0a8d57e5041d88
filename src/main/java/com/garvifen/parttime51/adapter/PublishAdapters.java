/*
 * Binds CollectorBean items to rows that show each title and time, recycling rows through a
 * ViewHolder stored in the view's tag.
 */
package com.garvifen.parttime51.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.parttime51.R;
import com.garvifen.parttime51.bean.CollectorBean;

import java.util.List;

public class PublishAdapters extends BaseAdapter {

	private List<CollectorBean> data;
	private LayoutInflater inflater;
	
	public PublishAdapters(LayoutInflater inflater, List<CollectorBean> data) {
		super();
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (convertView == null) {
			// Uses the publish_item layout, whose publish_statement view shows the item's time
			// rather than a publish state.
			view = inflater.inflate(R.layout.publish_item, null);

			holder = new ViewHolder();

			holder.title = (TextView) view.findViewById(R.id.public_item_title);
			holder.times = (TextView) view.findViewById(R.id.publish_statement);

			view.setTag(holder);

		}
		else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Both texts are rewritten on every call, so a recycled row never keeps another item's
		// values.
		holder.times.setText(data.get(position).getTimes());
		holder.title.setText(data.get(position).getTitle());
		return view;
	}
	
	private static class ViewHolder {
		public TextView title;
		public TextView times;
	}
}
