/*
 * Same city list adapter, but its rows use the popup item layout and that layout's text view id.
 */
package com.garvifen.parttime51.adapter;

import android.content.Context;

import com.example.parttime51.R;
import com.garvifen.parttime51.bean.City;

import java.util.List;

/**
 * 发布简历时弹出的城市/区域列表
 */
public class PopAdapter extends CitysAdapter {

	public PopAdapter(Context context, List<City> data) {
		super(context, data, R.layout.poplist_item, R.id.pop_list_item);
	}
}
