/*
 * Shows one category screen of listings: a rotating image gallery on top and a pull-to-refresh
 * list of postings below, both loaded from a web service with AsyncHttpClient. The category comes
 * from HomeActivity.item, which picks the title, colours, icon and job kind sent with each
 * request. City and district come from shared preferences, can be changed through CitysActivity,
 * and are written back when the fragment is destroyed. Item 8 uses a separate request, handler,
 * adapter and row listener that open MyJobActivity; every other item opens ParttimeInfo and loads
 * more rows as the user scrolls.
 */
package com.garvifen.parttime51.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.activity.CitysActivity;
import com.garvifen.parttime51.activity.HomeActivity;
import com.garvifen.parttime51.activity.MyJobActivity;
import com.garvifen.parttime51.activity.ParttimeInfo;
import com.garvifen.parttime51.adapter.GalleryAdapter;
import com.garvifen.parttime51.adapter.ListAdapter;
import com.garvifen.parttime51.adapter.PublishAdapters;
import com.garvifen.parttime51.bean.CollectorBean;
import com.garvifen.parttime51.bean.PartTimeBean;
import com.garvifen.parttime51.customView.CustomHomeGallery;
import com.garvifen.parttime51.customView.PullToRefreshBase;
import com.garvifen.parttime51.customView.PullToRefreshListView;
import com.garvifen.parttime51.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the row-click listener for the job list and the click listener for the city and
 * district buttons; onClick tells the two apart by view id.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private LinearLayout city, district;
	private PullToRefreshListView pullToRefreshView;
	private RelativeLayout titleBg;
	private CustomHomeGallery gallery;
	private GalleryAdapter galleryAdapter;
	private List<String> galleryData;
	private ListView listView;
	private TextView cityNameTv, districtName, titleName;
	/**
	 * Parsed job postings; each successful MyHttpHandler response replaces the whole list, and
	 * onItemClick reads an id from it by row position.
	 */
	private List<PartTimeBean> data = new ArrayList<PartTimeBean>();
	/**
	 * Sent as job_kind by initManager only; initData maps items 1 to 9 to 10 to 18, and any other
	 * item leaves it at 0.
	 */
	private int type;
	private View view;
	private LayoutInflater inflater;
	private ImageView icon;
	private ListAdapter listAdapter;
	private PublishAdapters listAdapters;// 用于求职信息
	/**
	 * Job-seeker entries for item 8, rebuilt by MyHttpHandlerZhao.
	 */
	private List<CollectorBean> datas;
	/**
	 * Only areaId has an initializer here; initData overwrites all four from preferences or
	 * defaults before any request is made.
	 */
	private String cityName, cityId, areaName, areaId = "";
	/**
	 * Row count sent as num; it starts at 10 and grows by 10 each time the last row becomes
	 * visible, and no shown code resets it.
	 */
	private int length = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first, because initData writes into the views it finds and fillList
		// reads pullToRefreshView.
		initView(inflater);
		initData();

		initGallery(inflater);
		return view;
	}

	private void initGallery(LayoutInflater inflater) {
		// The interval is set now, but GalleryHttpHandler starts the timer only after the image
		// adapter has been set.
		gallery.setAutoInterval(2000);
		// The change callback is empty, so a gallery position change has no effect in this
		// fragment.
		gallery.setOnItemChanged(new CustomHomeGallery.ItemChange() {
			@Override
			public void change(int position) {
			}
		});
		initManagerGallery();
	}

	private void initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.home_inital, null);
		titleName = (TextView) view.findViewById(R.id.home_inital_title);
		city = (LinearLayout) view.findViewById(R.id.home_inital_citys);
		district = (LinearLayout) view.findViewById(R.id.home_inital_district);
		cityNameTv = (TextView) view.findViewById(R.id.home_inital_city_name);
		districtName = (TextView) view
				.findViewById(R.id.home_inital_district_name);
		pullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.home_inital_list);
		gallery = (CustomHomeGallery) view.findViewById(R.id.home_inital_gallery);
		titleBg = (RelativeLayout) view.findViewById(R.id.home_inital_titlebg);
		icon = (ImageView) view.findViewById(R.id.home_inital_51icon);
		// Both buttons go to onClick, which opens CitysActivity in city or district mode.
		city.setOnClickListener(this);
		district.setOnClickListener(this);
	}

	private void fillList() {
		// listView is assigned for every item, including 8, because initManagerZhao and both list
		// handlers use it.
		listView = pullToRefreshView.getRefreshableView();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// For item 8 there is no refresh time and no load-more listener, so its request always
		// sends num as 10.
		if (HomeActivity.item != 8) {
			pullToRefreshView.setRefreshLastTime(date, sdf);

			PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					// The whole list is requested again with the larger count: going from 10 to 20
					// asks for 20 rows, and MyHttpHandler then scrolls to row 10.
					length = length + 10;
					initManager();
				}
			};
			pullToRefreshView.setOnLastItemVisibleListener(lastItemVisibleListener);
		}
	}

	private void initData() {
		// Each of the four values falls back to its default when the key is absent; the contains
		// checks and the getString defaults give the same result.
		SharedPreferences share = getActivity().getSharedPreferences(
				"onlineeducation", Context.MODE_PRIVATE);
		if (share.contains("cityName")) {
			cityName = share.getString("cityName", "济南");
		} else {
			cityName = "济南";
		}

		if (share.contains("cityId")) {
			cityId = share.getString("cityId", "16");
		} else {
			cityId = "16";
		}
		if (share.contains("areaName")) {
			areaName = share.getString("areaName", "全部");
		} else {
			areaName = "全部";
		}
		if (share.contains("areaId")) {
			areaId = share.getString("areaId", "");
		} else {
			areaId = "";
		}
		cityNameTv.setText(cityName);
		districtName.setText(areaName);
		// Debug output of the chosen city and area.
		System.out.println("555555555555" + cityName + areaName);
		// Each case sets the title text, backgrounds, icon and type together; an item outside 1 to
		// 9 keeps the layout's defaults and type stays 0.
		switch (HomeActivity.item) {
		case 1:
			titleName.setText("学生兼职");
			titleBg.setBackgroundResource(R.drawable.student_titlebg);
			city.setBackgroundResource(R.drawable.student_citybg);
			district.setBackgroundResource(R.drawable.student_citybg);
			icon.setImageResource(R.drawable.bg_1);
			type = 10;
			break;
		case 2:
			titleName.setText("导购/促销");
			titleBg.setBackgroundResource(R.drawable.daogou_titlebg);
			city.setBackgroundResource(R.drawable.daogou_citybg);
			district.setBackgroundResource(R.drawable.daogou_citybg);
			icon.setImageResource(R.drawable.bg_2);
			type = 11;
			break;
		case 3:
			titleName.setText("服务员");
			titleBg.setBackgroundResource(R.drawable.wdetailavbg);
			city.setBackgroundResource(R.drawable.wcitybtnbg);
			district.setBackgroundResource(R.drawable.wcitybtnbg);
			icon.setImageResource(R.drawable.bg_3);
			type = 12;
			break;
		case 4:
			titleName.setText("传单派发");
			titleBg.setBackgroundResource(R.drawable.dldetailnavbg);
			city.setBackgroundResource(R.drawable.dlcitybtnbg);
			district.setBackgroundResource(R.drawable.dlcitybtnbg);
			icon.setImageResource(R.drawable.bg_4);
			type = 13;
			break;
		case 5:
			titleName.setText("钟点工");
			titleBg.setBackgroundResource(R.drawable.ptjdetailnavbg);
			city.setBackgroundResource(R.drawable.ptjcitybtnbg);
			district.setBackgroundResource(R.drawable.ptjcitybtnbg);
			icon.setImageResource(R.drawable.bg_5);
			type = 14;
			break;
		case 6:
			titleName.setText("礼仪模特");
			titleBg.setBackgroundResource(R.drawable.emdetailnavbg);
			city.setBackgroundResource(R.drawable.emcitybtnbg);
			district.setBackgroundResource(R.drawable.emcitybtnbg);
			icon.setImageResource(R.drawable.bg_6);
			type = 15;
			break;
		case 7:
			titleName.setText("其他");
			titleBg.setBackgroundResource(R.drawable.odetailnavbg);
			city.setBackgroundResource(R.drawable.ocitybtnbg);
			district.setBackgroundResource(R.drawable.ocitybtnbg);
			icon.setImageResource(R.drawable.bg_7);
			type = 16;
			break;
		case 8:// 最新求职
			titleName.setText("求职信息");
			titleBg.setBackgroundResource(R.drawable.askjob_titlebg);
			city.setBackgroundResource(R.drawable.askjob_citybg);
			district.setBackgroundResource(R.drawable.askjob_citybg);
			icon.setImageResource(R.drawable.bg_8);
			type = 17;
			break;
		case 9:
			titleName.setText("实习生专区");
			titleBg.setBackgroundResource(R.drawable.icdetailnavbg);
			city.setBackgroundResource(R.drawable.iccitybtnbg);
			district.setBackgroundResource(R.drawable.iccitybtnbg);
			icon.setImageResource(R.drawable.bg_9);
			type = 18;
			break;
		}
		// fillList must come before this branch, since both paths use the listView it assigns.
		fillList();
		if (HomeActivity.item == 8) {
			initManagerZhao();
		} else {
			// For job lists the fragment itself handles row clicks, and onItemClick indexes into
			// data.
			listView.setOnItemClickListener(this);
			initManager();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the current selection so initData restores it on the next start; the + "" converts
		// each value to a String.
		Util.writeShare(getActivity(), "cityName", cityName + "");
		Util.writeShare(getActivity(), "cityId", cityId + "");
		Util.writeShare(getActivity(), "areaId", areaId + "");
		Util.writeShare(getActivity(), "areaName", areaName + "");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent in = new Intent(inflater.getContext(), ParttimeInfo.class);
		// The posting id is passed to ParttimeInfo as a String extra named id.
		in.putExtra("id", data.get(arg2).getId() + "");
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		// One intent serves both buttons; the request code matches the type extra, 1 for district
		// (with cityid) and 0 for city, so onActivityResult can tell which picker returned.
		Intent in = new Intent(inflater.getContext(), CitysActivity.class);
		switch (v.getId()) {
		case R.id.home_inital_district:
			in.putExtra("type", 1);
			in.putExtra("cityid", cityId);
			in.putExtra("city", cityName);
			startActivityForResult(in, 1);
			break;
		case R.id.home_inital_citys:
			in.putExtra("type", 0);
			in.putExtra("city", cityName);
			startActivityForResult(in, 0);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty name means nothing was chosen, so neither the selection nor the list changes.
		if (!data.getStringExtra("name").equals("")) {
			// A new city resets the district to the whole-city entry with an empty areaId, since
			// the old district belonged to the old city.
			if (requestCode == 0) {
				cityName = data.getStringExtra("name");
				cityId = data.getStringExtra("id");
				areaId = "";
				areaName = "全部";
				cityNameTv.setText(cityName);
				districtName.setText("全部");
			} else if (requestCode == 1) {
				areaName = data.getStringExtra("name");
				// A district id of 0 is sent as an empty job_area, while the returned name is
				// still displayed.
				if (data.getStringExtra("id").equals("0")) {
					areaId = "";
				} else {
					areaId = data.getStringExtra("id");
				}
				districtName.setText(areaName);
			}
			// Reloads with the current length, so the number of rows already loaded is kept.
			if (HomeActivity.item == 8) {
				initManagerZhao();
			} else {
				initManager();
			}
		}
	}

	/**
	 * 轮播广告数据请求
	 */
	private void initManagerGallery() {
		// When offline, a toast is shown and no request is sent; the gallery stays empty until the
		// fragment's view is created again.
		if (Util.getNetStatement(getActivity())) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://www.jobs-board.example/advanced.asp", new GalleryHttpHandler());
		} else {
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 数据请求
	 */
	private void initManager() {
		if (Util.getNetStatement(getActivity())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// RequestParams.toString() is appended to the URL as the query string, so these four
			// keys form the whole query.
			params.put("job_city", cityId);
			params.put("job_area", areaId);
			params.put("job_kind", type + "");
			params.put("num", length + "");
			// Debug output of the query.
			System.out.println("22222222222222222" + params.toString());
			client.get("http://www.jobs-board.example/job.asp?" + params.toString(),
					new MyHttpHandler());
		} else {
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 最新求职数据请求
	 */
	private void initManagerZhao() {
		// Replaces the job-list click listener so that a row opens the resume it shows in
		// MyJobActivity. It is set again on every reload.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent in = new Intent(inflater.getContext(), MyJobActivity.class);
				in.putExtra("id", ((CollectorBean) arg0.getItemAtPosition(arg2)).getId() + "");
				startActivity(in);
			}
		});
		// This request carries no job_kind, only city, area and the fixed count.
		if (Util.getNetStatement(getActivity())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("job_city", cityId);
			params.put("job_area", areaId);
			params.put("num", length + "");
			client.get("http://www.jobs-board.example/need.asp?" + params.toString(),
					new MyHttpHandlerZhao());
		} else {
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	// ############################################统计############################################
	@Override
	public void onPause() {
		super.onPause();
		// StatService calls are paired in onPause and onResume so each visit is measured from
		// resume to pause.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * http get 请求回调
	 * 
	 */
	class GalleryHttpHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject obj = new JSONObject(content);
				JSONArray arr = obj.getJSONArray("advanced");
				// Each img value is decoded with Util.UnicodeToString and prefixed with the
				// server's root path; the list is replaced on every response.
				galleryData = new ArrayList<String>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject bean = (JSONObject) arr.get(i);
					galleryData.add("http://www.jobs-board.example/root/"
							+ Util.UnicodeToString(bean.getString("img")));
				}
				galleryAdapter = new GalleryAdapter(inflater, galleryData);
				gallery.setAdapter(galleryAdapter);
				// Starting the timer only after setAdapter keeps the gallery from rotating with no
				// images.
				gallery.startTimer();
			} catch (JSONException e) {
				// A parse error leaves the gallery as it was, and no toast is shown.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// isAdded guards against a response that arrives after the fragment has left its
			// activity, when getActivity returns null.
			if (isAdded()) {
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

	/**
	 * http get 请求回调
	 * 
	 */
	class MyHttpHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				System.out.println("22222222222222222" + content);
				JSONObject obj = new JSONObject(content);
				JSONArray arr = obj.getJSONArray("job");
				// data is replaced before parsing and the adapter is set after the catch, so a
				// parse error shows the rows parsed so far: if the third entry lacks counts, the
				// first two are shown.
				data = new ArrayList<PartTimeBean>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject bean = (JSONObject) arr.get(i);
					// Title and welfare text are decoded with Util.UnicodeToString, counts is read
					// as an int, and ID is set separately for onItemClick.
					PartTimeBean part = new PartTimeBean(Util.UnicodeToString(bean
							.getString("title")), Util.UnicodeToString(bean
							.getString("job_welfare")), bean.getInt("counts"));
					part.setId(bean.getInt("ID"));
					data.add(part);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new adapter returns the list to the top, so setSelection moves to the first row of
			// the newly added block: with length 20 that is row 10, and with 10 it is row 0.
			listAdapter = new ListAdapter(inflater, data);
			listView.setAdapter(listAdapter);
			listView.setSelection(length - 10);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (isAdded()) {
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

	/**
	 * http get 请求回调
	 * 
	 */
	class MyHttpHandlerZhao extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			System.out.println("++++++++++++++" + content);
			try {
				// The list is rebuilt only inside the try, so a parse error keeps the previous
				// adapter on screen, and its rows still open what they show.
				datas = new ArrayList<CollectorBean>();
				JSONObject obj = new JSONObject(content);
				JSONArray arr = obj.getJSONArray("need");
				for (int i = 0; i < arr.length(); i++) {
					CollectorBean bean = new CollectorBean();
					JSONObject pub = (JSONObject) arr.get(i);
					bean.setTitle(Util.UnicodeToString(pub.getString("title")));
					// times is stored as received, without the Unicode decoding applied to title.
					bean.setTimes(pub.getString("times"));
					bean.setId(pub.getInt("ID"));
					datas.add(bean);
				}
				// No setSelection here, so the job-seeker list always shows from its first row.
				listAdapters = new PublishAdapters(inflater, datas);
				listView.setAdapter(listAdapters);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (isAdded()) {
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}
}
