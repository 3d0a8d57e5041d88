package com.garvifen.parttime51.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.parttime51.R;
import com.garvifen.parttime51.bean.CollectorBean;

import java.util.List;

public class PublishAdapter extends BaseAdapter {

	private List<CollectorBean> data;
	private LayoutInflater inflater;
	
	public PublishAdapter(LayoutInflater inflater, List<CollectorBean> data) {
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
		Hander hand ;

		if (convertView == null) {
			view = inflater.inflate(R.layout.publish_items, null);

			hand = new Hander();

			hand.title = (TextView) view.findViewById(R.id.public_item_title);
			hand.isPublish = (TextView) view.findViewById(R.id.publish_statement);

			view.setTag(hand);

		}
		else {
			view = convertView;
			hand  = (Hander) view.getTag();
		}

		if (data.get(position).isPublish()) {
			hand.isPublish.setText("已发布");
			hand.isPublish.setTextColor(Color.rgb(19, 161, 247));

		}
		else {

			hand.isPublish.setText("审核中");
			hand.isPublish.setTextColor(Color.rgb(172, 0, 0));
		}
		
		hand.title.setText(data.get(position).getTitle());
		return view;
	}
	
	private static class Hander{
		public TextView title;
		public TextView isPublish;
	}
}
