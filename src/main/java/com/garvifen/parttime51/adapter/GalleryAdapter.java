/*
 * Feeds image URLs to a gallery. Each row is the gallery item layout, and its SmartImageView is
 * told to fetch the URL at that position. Row ids are just positions.
 */
package com.garvifen.parttime51.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.parttime51.R;
import com.garvifen.parttime51.customView.SmartImageView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private List<String> data;
	private LayoutInflater inflater;

	public GalleryAdapter(LayoutInflater inflater, List<String> data) {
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
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.gallery_item, null);
		}
		SmartImageView img = (SmartImageView) view.findViewById(R.id.gallery_item_img);
		// Every bind, including a recycled view, starts a new download for the URL at the current
		// position.
		img.setImageUrl(data.get(position));
		return view;
	}
}
