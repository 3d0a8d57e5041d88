/*
 * Shows the detail view of one company or job: every value comes from the launching Intent's
 * extras, so nothing is fetched to display it. The back button, telephone icon and favourite label
 * share one click listener. Adding a favourite sends a GET request, and CollectorHttpHandler turns
 * the JSON reply into a toast. The statistics service is told about each pause and resume.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.customView.SmartImageView;
import com.garvifen.parttime51.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Info2Activity extends Activity implements View.OnClickListener {

	private SmartImageView img;
	private TextView companyName;
	private TextView telNum;
	private TextView place;
	private TextView introduce;
	private TextView collector;
	private LinearLayout telIcon;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info2_layout);
		initViews();
		getData();
	}

	/**
	 * Must run after initViews, because it writes into the views found there. Missing extras are
	 * passed on as null.
	 */
	private void getData() {
		Intent in = getIntent();
		img.setImageUrl(in.getStringExtra("imgurl"));
		companyName.setText(in.getStringExtra("companyName"));
		telNum.setText(in.getStringExtra("tel"));
		place.setText(in.getStringExtra("address"));
		// Two tabs are put before the introduction to indent its first line.
		introduce.setText("\t\t" + in.getStringExtra("intro"));
	}

	private void initViews() {
		collector = (TextView) findViewById(R.id.info2_collect);
		back = (ImageView) findViewById(R.id.info2_back);
		img = (SmartImageView) findViewById(R.id.info2_img);
		companyName = (TextView) findViewById(R.id.info2_company_name);
		telIcon = (LinearLayout) findViewById(R.id.info2_telicon);
		telNum = (TextView) findViewById(R.id.info2_tel);
		place = (TextView) findViewById(R.id.info2_place);
		introduce = (TextView) findViewById(R.id.info2_introduce);

		back.setOnClickListener(this);
		telIcon.setOnClickListener(this);
		collector.setOnClickListener(this);

		Intent in = getIntent();
		// If no "type" extra is present, the default 0 keeps the favourite label visible.
		int type = in.getIntExtra("type", 0);
		if (type == 3) {
			// 若为求职资料，去掉收藏功能
			collector.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info2_collect:
			// The login flag is stored as the text "true". Any other stored value counts as logged
			// out.
			if (Util.getShare(getApplicationContext(), "login").equals("true")) {
				initManagerCollector();
			} else {
				Toast.makeText(getApplicationContext(), "亲，还未登录哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.info2_back:
			finish();
			break;

		case R.id.info2_telicon:
			// When not logged in, the tap does nothing and shows no message.
			if (Util.getShare(getApplicationContext(), "login").equals("true")) {
				// 如果已经登录了，则拨打电话
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + getIntent().getStringExtra("tel")));
				startActivity(phoneIntent);
			}
			break;
		}
	}

	/**
	 * Called only when the user is logged in. The job id, action "add", stored user id and job
	 * title are put in RequestParams, and its text form is appended after "?" to make a GET query.
	 * With no network, a toast is shown and no request is sent.
	 */
	private void initManagerCollector() {
		if (Util.getNetStatement(getApplicationContext())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// Adding "" makes sure a String is stored, and a missing id becomes the text "null".
			params.put("jobid", getIntent().getStringExtra("id") + "");
			params.put("action", "add");
			params.put("userid",
					Util.getShare(getApplicationContext(), "userId"));
			params.put("jobtitle", getIntent().getStringExtra("title"));
			client.get("http://www.jobs.example/fav.asp?" + params.toString(),
					new CollectorHttpHandler());
		} else {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 收藏时的网络请求的内部类
	 * 
	 */
	class CollectorHttpHandler extends AsyncHttpResponseHandler {
		/**
		 * 已经开始建立http链接
		 */
		@Override
		public void onStart() {
			super.onStart();
		}

		/**
		 * 请求成功，提示用户收藏结果
		 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			JSONObject obj;
			try {
				obj = new JSONObject(content);
				// The server reports 1 for a new favourite and 0 for one already saved. Any other
				// number shows nothing, and a reply without "add" or that isn't valid JSON is only
				// logged.
				int i = obj.getInt("add");
				if (i == 1) {
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
				} else if (i == 0) {
					Toast.makeText(getApplicationContext(), "已经收藏",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 请求失败回调，提示用户网络连接失败
		 */
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "网络连接失败",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

	/*
	 * 以下是百度mobstat统计方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
