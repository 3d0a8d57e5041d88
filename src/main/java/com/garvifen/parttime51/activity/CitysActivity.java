/*
 * Lets the user pick a city, or an area within a city, from a list fetched over HTTP, and returns
 * the choice to the caller as the activity result. The launching intent's "type" extra sets the
 * mode: 0 (or absent) loads cities, and any other value loads the areas of the city id passed as
 * "cityid". onCreate binds the views and stores the intent, which initData then reads. The request
 * handler parses the JSON into the shared citys list and installs a new adapter. Tapping a row or
 * pressing back finishes with RESULT_OK.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.adapter.CitysAdapter;
import com.garvifen.parttime51.bean.City;
import com.garvifen.parttime51.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitysActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private TextView title, moren;
	private ListView list;
	private CitysAdapter adapter;
	/**
	 * Stays null until a successful response builds it; tapped rows index straight into it by
	 * position.
	 */
	private List<City> citys;
	private Intent in;
	/**
	 * Filled only in area mode and sent as the parent city of the area query.
	 */
	private String cityId = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citys_layout);
		// Must run before initData, because it stores the launching intent that initData reads.
		initViews();
		initData();
	}

	// 填数据
	private void initData() {
		if (in.getIntExtra("type", 0) == 0) {
			title.setText("城市选择");
			moren.setText(in.getStringExtra("city"));
		} else {
			title.setText("区域选择");
			moren.setText(in.getStringExtra("city"));
			cityId = in.getStringExtra("cityid");
		}
		initDistrictData();
	}

	private void initDistrictData() {
		initManagercity();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.citys_title2);
		moren = (TextView) findViewById(R.id.citys_moren);
		list = (ListView) findViewById(R.id.citys_list);
		list.setOnItemClickListener(this);
		in = getIntent();
	}

	/**
	 * get city
	 */
	private void initManagercity() {
		// With no connection only a toast is shown and the list stays empty.
		if (Util.getNetStatement(getApplicationContext())) {
			AsyncHttpClient client = new AsyncHttpClient();
			if (in.getIntExtra("type", 0) == 0) {

				client.get("http://www.jobboard.example/city.asp",
						new CityHttpHandler());
			} else {
				RequestParams params = new RequestParams();
				// The parent city id goes into the query string of the area request as job_city.
				params.put("job_city", cityId + "");
				client.get("http://www.jobboard.example/area.asp?" + params.toString(),
						new CityHttpHandler());
			}

		} else {
			Toast.makeText(getApplicationContext(), "网络未连接",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Both values are sent as strings; in area mode the leading synthetic row yields id "0".
		Intent in = new Intent();
		in.putExtra("name", citys.get(position).getName() + "");
		in.putExtra("id", citys.get(position).getId() + "");
		setResult(RESULT_OK, in);
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent();
			// Only an empty name is set and no "id", so callers can tell a cancel from a real
			// choice.
			in.putExtra("name", "");
			setResult(RESULT_OK, in);
			finish();

		}
		// Returning true for back keeps the default back handling from also running; other keys go
		// to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	class CityHttpHandler extends AsyncHttpResponseHandler {

		public void onStart() {
			super.onStart();

		}

		public void onSuccess(String content) {
			super.onSuccess(content);
			// Each response replaces the list, so earlier rows are dropped.
			citys = new ArrayList<City>();
			JSONObject object = null;
			try {
				object = new JSONObject(content);
				// City replies use the keys "city", "ID" and "job_city"; area replies use "area",
				// "id" and "job_area".
				if (in.getIntExtra("type", 0) == 0) {
					JSONArray array = object.getJSONArray("city");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = (JSONObject) array.get(i);
						City city = new City();
						city.setId(json.getInt("ID"));
						city.setName(Util.UnicodeToString(json.getString("job_city")));
						citys.add(city);

					}

				} else {
					JSONArray array = object.getJSONArray("area");

					// Synthetic first row with id 0 that stands for all areas, so the list is one
					// longer than the server array: 3 areas give 4 rows, with this one at position
					// 0.
					City all = new City();
					all.setId(0);
					all.setName("全部");
					citys.add(all);
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = (JSONObject) array.get(i);
						City area = new City();
						area.setId(json.getInt("id"));
						area.setName(Util.UnicodeToString(json
								.getString("job_area")));
						citys.add(area);

					}
				}
			} catch (JSONException e1) {
				// On malformed JSON the rows parsed before the error are kept and still shown
				// below.
				e1.printStackTrace();
			}
			adapter = new CitysAdapter(getApplicationContext(), citys);
			list.setAdapter(adapter);
		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "网络连接失败",
					Toast.LENGTH_LONG).show();

		}

		public void onFinish() {
			super.onFinish();
		}
	}

	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the statistics service in step with the activity
		// lifecycle.
		StatService.onPause(this);

	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

	}
}
