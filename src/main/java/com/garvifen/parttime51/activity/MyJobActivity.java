/*
 * Shows one job posting fetched by the "id" extra. The detail response fills the text views and
 * stores city and area ids. Then two chained requests turn those ids into names: the city
 * request's success handler starts the area request, and both replies are added to the shared city
 * text shown as the work area. The requestId field decides which request is sent and how a reply
 * is read, so it must be set before each request starts. Dialling the listed phone is allowed only
 * for logged-in users.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJobActivity extends Activity {
	private TextView title;
	private TextView sex;
	private TextView age;
	private TextView place;
	private TextView type;
	private TextView describe;
	private TextView linkman;
	private TextView tel;
	private String id;
	private ImageView back;
	/**
	 * City and area ids taken from the detail response and used in the later name lookups.
	 * resumeArea is 0 when the response has no area.
	 */
	int resumeCity;
	int resumeArea;
	/**
	 * Builds up the work-area text: the city name first, then two spaces and the area name.
	 */
	String city = "";
	/**
	 * Step of the name lookup: 1 means the city request, 2 means the area request. Both replies go
	 * to CityHttpHandler, which reads this field when the reply arrives.
	 */
	private int requestId=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjob_layout);
		initViews();
		getData();
		setText();
	}

	private void setText() {

	}

	private void getData() {
		// The id is kept in a field because initManager reads it from there.
		id = getIntent().getStringExtra("id");
		initManager();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.myjob_title);
		sex = (TextView) findViewById(R.id.myjob_sex);
		age = (TextView) findViewById(R.id.myjob_age);
		place = (TextView) findViewById(R.id.myjob_place);
		type = (TextView) findViewById(R.id.myjob_type);
		describe = (TextView) findViewById(R.id.myjob_describe);
		linkman = (TextView) findViewById(R.id.myjob_linkman);
		tel = (TextView) findViewById(R.id.myjob_tel);
		back = (ImageView) findViewById(R.id.myjob_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Without network, a toast is shown and none of the chained requests happen.
	 */
	private void initManager() {
		if (Util.getNetStatement(getApplicationContext())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("id", id);
			client.get("http://www.jobs.example/need_show.asp?" + params.toString(), new MyHttpHandler());
		} else {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * 本页面的网络连接类
	 * 
	 */
	class MyHttpHandler extends AsyncHttpResponseHandler {

		/**
		 * 已经开始建立http链接
		 */
		@Override
		public void onStart() {
			super.onStart();
		}

		/**
		 * 请求成功，显示职位详情并查询所在城市
		 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);

			JSONObject obj;
			try {
				obj = new JSONObject(content);
				// Text fields pass through Util.UnicodeToString before display. The telephone
				// number is shown as received.
				title.setText(Util.UnicodeToString(obj.getString("title")));
				sex.setText("性别：" + Util.UnicodeToString(obj.getString("sex")));
				age.setText("年龄：" + Util.UnicodeToString(obj.getString("age")));
				type.setText("兼职类别："
						+ getType(Util.UnicodeToString(obj.getString("job_kind"))));
				describe.setText(Util.UnicodeToString(obj.getString("intro")));
				linkman.setText("联系人："
						+ Util.UnicodeToString(obj.getString("contactor")));
				tel.setText("手机：" + obj.getString("telphone"));
				resumeCity = obj.getInt("resume_city");
				// resume_area is optional, while a missing resume_city throws and goes to the
				// catch.
				if (obj.has("resume_area")) {
					resumeArea = obj.getInt("resume_area");
				} else {
					resumeArea = 0;
				}
				getCity();
			} catch (JSONException e) {
				e.printStackTrace();
				// Even when parsing fails, the city lookup still runs with whatever resumeCity
				// holds.
				resumeArea = 0;
				getCity();
			}
			
			// The listener is attached only for logged-in users, so tapping the number otherwise
			// does nothing.
			if(Util.getShare(getApplicationContext(), "login").equals("true")){
				// 如果已经登录了，则拨打电话
				tel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent phoneIntent = new Intent("android.intent.action.DIAL",
								   Uri.parse("tel:" + tel.getText().toString().replace("手机：", "")));
						 startActivity(phoneIntent);
					}
				});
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

		/**
		 * 请求结束回调
		 */
		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

	/**
	 * Resets the lookup to its first step, so the city request always comes before the area
	 * request.
	 */
	private void getCity() {
		requestId = 1;
		initManagercity();
	}

	// requestId 为 1 时查询城市，为 2 时查询区域
	private void initManagercity() {
		if (Util.getNetStatement(getApplicationContext())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			if (requestId == 1) {
				params.put("id", "" + resumeCity);
				client.get("http://www.jobs.example/city.asp?" + params, new CityHttpHandler());
			} else if (requestId == 2) {
				// The area lookup sends the city id along with the area id.
				params.put("job_city", "" + resumeCity);
				params.put("id", "" + resumeArea);
				client.get("http://www.jobs.example/area.asp?" + params.toString(), new CityHttpHandler());
			}

		} else {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	class CityHttpHandler extends AsyncHttpResponseHandler {
		/**
		 * 已经开始建立http链接
		 */
		@Override
		public void onStart() {
			super.onStart();
		}

		/**
		 * 请求成功，拼接并显示兼职区域
		 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);

			JSONObject obj;
			try {
				obj = new JSONObject(content);
				if (requestId == 1) {
					// Only the first element of the "city" array is used.
					city += Util.UnicodeToString(((JSONObject) obj.getJSONArray(
							"city").get(0)).getString("job_city"));
					// requestId must be 2 before initManagercity runs, or the city request would
					// be sent again instead of the area request.
					requestId++;
					initManagercity();
					// The text is set right away with the city alone. The area reply later
					// replaces it with the city and area together.
					place.setText("兼职区域：" + city);
				} else if (requestId == 2) {
					// Two spaces separate the area name from the city name added earlier.
					city += "  "
							+ Util.UnicodeToString(((JSONObject) obj.getJSONArray(
									"area").get(0)).getString("job_area"));
					place.setText("兼职区域：" + city);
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

	}

	/**
	 * Turns a comma-separated list of category codes into labels. Codes 10 to 18 each add a fixed
	 * label, and any other code adds nothing. Every label except the one for "10" starts with a
	 * space. Example: "10,12" gives "学生兼职 服务员", "12" alone gives " 服务员", and an empty string gives
	 * "".
	 */
	private String getType(String s) {

		String[] str = s.split(",");
		String types = "";
		for (int i = 0; i < str.length; i++) {

			if (str[i].equals("10")) {
				types += "学生兼职";
			} else if (str[i].equals("11")) {
				types += " 导购/促销";
			} else if (str[i].equals("12")) {
				types += " 服务员";
			} else if (str[i].equals("13")) {
				types += " 传单派发";
			} else if (str[i].equals("14")) {
				types += " 钟点工";
			} else if (str[i].equals("15")) {
				types += " 礼仪模特";
			}else if (str[i].equals("16")) {
				types += " 其他";
			}else if (str[i].equals("17")) {
				types += " 求职信息";
			}else if (str[i].equals("18")) {

				types += " 实习生专区";

			}
		}

		return types;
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
