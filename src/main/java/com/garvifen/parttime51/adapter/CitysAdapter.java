/*
 * Adapts a list of City objects to rows that show each name in a single TextView. The public
 * constructor uses the city item layout; the protected one lets a subclass supply its own layout
 * and text view id.
 */
package com.garvifen.parttime51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.parttime51.R;
import com.garvifen.parttime51.bean.City;

import java.util.List;

/**
 * 城市/区域列表，每行显示名称
 */
public class CitysAdapter extends BaseAdapter {

	private List<City> data;
	private LayoutInflater inflater;
	private int layout;
	private int nameId;

	public CitysAdapter(Context context, List<City> data) {
		this(context, data, R.layout.citys_item, R.id.citys_item_name);
	}

	/**
	 * layout must contain a TextView with the id nameId, or getView fails when it casts the view
	 * or sets its text.
	 */
	protected CitysAdapter(Context context, List<City> data, int layout, int nameId) {
		super();
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
		this.nameId = nameId;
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
		View view = convertView;
		if (view == null) {
			// Rows are inflated without a parent and reused through convertView, so only the text
			// changes from one position to the next.
			view = inflater.inflate(layout, null);
		}
		((TextView) view.findViewById(nameId)).setText(data.get(position).getName());
		return view;
	}
}
