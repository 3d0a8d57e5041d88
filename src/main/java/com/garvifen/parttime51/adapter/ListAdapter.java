/*
 * Shows PartTimeBean entries as rows of title, welfare and count, and caches the three TextViews
 * in a ViewHolder tag so recycled rows skip findViewById.
 */
package com.garvifen.parttime51.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.parttime51.R;
import com.garvifen.parttime51.bean.PartTimeBean;

import java.util.List;

public class ListAdapter extends BaseAdapter {

	private List<PartTimeBean> data;
	private LayoutInflater inflater;

	public ListAdapter(LayoutInflater inflater, List<PartTimeBean> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.list_item_title);
			// The welfare text goes in the context view and the count in the scantime view; these
			// ids differ from the field names.
			holder.welfare = (TextView) view.findViewById(R.id.list_item_context);
			holder.counts = (TextView) view.findViewById(R.id.list_item_scantime);
			// The tag is read back when this view comes back as convertView.
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		PartTimeBean bean = data.get(position);
		holder.title.setText(bean.getTitle());
		holder.welfare.setText(bean.getWelfare());
		// Concatenating with "" matters: setText(int) would treat the count as a string resource
		// id.
		holder.counts.setText(bean.getCounts() + "");
		return view;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder {
		public TextView title;
		public TextView welfare;
		public TextView counts;
	}
}
