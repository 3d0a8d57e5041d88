/*
 * Lists the signed-in user's favourite jobs. onCreateView checks the login preference. Without it,
 * the list is hidden and the hint asks the user to log in. With it, initManager requests the list
 * for the stored userId, and MyHttpHandler parses the fav array into CollectorBean rows shown
 * through PublishAdapters. Clicking a row opens ParttimeInfo with that row's job id. The login
 * check runs only in onCreateView, so logging in takes effect the next time this view is built.
 */
package com.garvifen.parttime51.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.activity.ParttimeInfo;
import com.garvifen.parttime51.adapter.PublishAdapters;
import com.garvifen.parttime51.bean.CollectorBean;
import com.garvifen.parttime51.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：未登录时提示登录，登录后列出收藏的兼职，点击打开兼职详情
 */
public class CollectFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Kept so that onItemClick can build its Intent from the inflater's context.
	 */
	private LayoutInflater inflater;
	private ListView list;
	/**
	 * Replaced on each successful reply; rows map to it by position.
	 */
	private List<CollectorBean> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.collect, null);
		list = (ListView) view.findViewById(R.id.collection_list);
		TextView hint = (TextView) view.findViewById(R.id.collection_tv1);
		// getShare returns "" when the key is unset, so a user who never logged in takes the hint
		// branch instead of causing an exception.
		if (Util.getShare(getActivity(), "login").equals("true")) {
			hint.setVisibility(View.GONE);
			list.setOnItemClickListener(this);
			initManager();
		} else {
			list.setVisibility(View.GONE);
			hint.setText("亲，登录后才能查看收藏哦！");
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(inflater.getContext(), ParttimeInfo.class);
		// The id travels as a String extra, e.g. jobid 27 becomes "27".
		in.putExtra("id", data.get(position).getId() + "");
		startActivity(in);
	}

	private void initManager() {
		if (Util.getNetStatement(getActivity())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("action", "list");
			params.put("userid", Util.getShare(getActivity(), "userId"));
			client.get("http://www.jobs-portal.example/fav.asp?" + params.toString(), new MyHttpHandler());
		} else {
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	class MyHttpHandler extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				data = new ArrayList<CollectorBean>();
				JSONArray arr = new JSONObject(content).getJSONArray("fav");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = (JSONObject) arr.get(i);
					CollectorBean bean = new CollectorBean();
					bean.setId(json.getInt("jobid"));
					// Titles arrive with backslash-u escapes and are decoded; times are kept as
					// sent.
					bean.setTitle(Util.UnicodeToString(json.getString("jobtitle")));
					bean.setTimes(json.getString("times"));
					data.add(bean);
				}
				list.setAdapter(new PublishAdapters(inflater, data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// The toast needs an attached Activity, and after the fragment is detached getActivity
			// returns null.
			if (isAdded()) {
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
