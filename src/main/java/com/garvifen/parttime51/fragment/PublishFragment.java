/*
 * Shows the logged-in user's published posts under a rotating image banner, or a login button when
 * the stored "login" value is not "true". When logged in, initViews binds the list and the edit
 * button. initManager fetches the posts by stored userId, and initGallery configures the banner
 * and then fetches its image URLs. A login started here that returns resultCode 3 reruns that
 * setup on the view that is already inflated. An empty post list replaces the list and banner with
 * a publish button that opens EditActivity.
 */
package com.garvifen.parttime51.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.activity.EditActivity;
import com.garvifen.parttime51.activity.LoginActivity;
import com.garvifen.parttime51.activity.MyJobActivity;
import com.garvifen.parttime51.adapter.GalleryAdapter;
import com.garvifen.parttime51.adapter.PublishAdapter;
import com.garvifen.parttime51.bean.CollectorBean;
import com.garvifen.parttime51.customView.CustomHomeGallery;
import com.garvifen.parttime51.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Replaced with a new list on each successful post fetch, filled in server order.
	 */
	private List<CollectorBean> data;
	private LayoutInflater inflater;
	private ListView list;
	private ViewGroup container;
	private Bundle savedInstanceState;
	private ImageView edit;
	private CustomHomeGallery gallery;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Kept so that the response handlers and onActivityResult, which run after onCreateView, can
	 * find and toggle its child views.
	 */
	private View view;
	private ImageButton login;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view=inflater.inflate(R.layout.publish_fragment, null);
		this.container=container;
		this.savedInstanceState=savedInstanceState;
		this.inflater=inflater;
		// 未登录时只显示登录按钮
		if (!Util.getShare(getActivity(), "login").equals("true")) {
			// Looked up here because initViews does not run in this branch, and both views must be
			// hidden.
			this.list=(ListView) view.findViewById(R.id.publish_list);
			this.gallery=(CustomHomeGallery) view.findViewById(R.id.publish_gallery);
			this.list.setVisibility(View.GONE);
			this.gallery.setVisibility(View.GONE);
			login=(ImageButton) view.findViewById(R.id.publish_tv);
			login.setVisibility(View.VISIBLE);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in=new Intent(getActivity(),LoginActivity.class);
					in.putExtra("id", 2);
					// onActivityResult checks only resultCode, so this request code and the edit
					// screen's code 1 are not told apart.
					startActivityForResult(in, 2);
				}
			});
		}else{
			initViews();
			//调用初始化数据
			initData();
			initGallery(inflater);
		}
		return view;
	}
	//初始化数据
	private void initData() {
		initManager();
	}
	//初始化控件
	private void initViews() {
		edit=(ImageView) view.findViewById(R.id.publish_edit);
		this.list=(ListView) view.findViewById(R.id.publish_list);
		this.gallery=(CustomHomeGallery) view.findViewById(R.id.publish_gallery);
		list.setOnItemClickListener(this);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(inflater.getContext(),EditActivity.class);
				startActivityForResult(in, 1);
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private  List<String> galleryData;
	private void initGallery(LayoutInflater inflater) {
		// The ItemChange listener set below is empty, so item changes have no effect here.
		gallery.setAutoInterval(2000);
		gallery.setOnItemChanged(new CustomHomeGallery.ItemChange() {
			@Override
			public void change(int index) {
			}
		});
		// The timer is started only in GalleryHttpHandler.onSuccess, after the adapter holds the
		// fetched URLs.
		initManagerGallery();
		
	}
	
	// 打开所点击的职位
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in=new Intent(inflater.getContext(),MyJobActivity.class);
		// The int id is turned into a String by concatenation, so 42 becomes "42".
		in.putExtra("id", ((CollectorBean) parent.getItemAtPosition(position)).getId()+"");
		startActivity(in);
	}
	private PublishAdapter listAdapter;
	
	/**
	 * Skipped with a toast when there is no connection. Otherwise the stored userId is sent as
	 * "id", and the reply is parsed by MyHttpHandler.
	 */
	private void initManager() {
		if (Util.getNetStatement(getActivity())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			String id=Util.getShare(getActivity(), "userId");
			params.put("id",id);
			client.get("http://www.parttime.example/my_resume.asp?"+params.toString(), new MyHttpHandler());
		}else{
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
		}
		
		}
		
		class MyHttpHandler extends AsyncHttpResponseHandler{
		
		@Override
		public void onStart() {
		super.onStart();
		
		}

		@Override
		public void onSuccess(String content) {
		super.onSuccess(content);
		try {
			// data is replaced before parsing. If a JSONException occurs partway through, the
			// adapter is not reset and the list keeps its previous adapter.
			data=new ArrayList<CollectorBean>();
			JSONObject object = new JSONObject(content);
			JSONArray arr=object.getJSONArray("my_resume");
			// A zero-length "my_resume" array switches the screen to the publish button instead of
			// an empty list.
			if(arr.length()!=0){
				for (int i = 0; i < arr.length(); i++) {
					CollectorBean bean=new CollectorBean();
					JSONObject  json=(JSONObject) arr.get(i);
					bean.setTitle(json.getString("title"));
					// The "checked" field becomes the bean's publish flag.
					bean.setPublish(json.getBoolean("checked"));
					bean.setId(json.getInt("ID"));
					data.add(bean);
				}
				listAdapter = new PublishAdapter(inflater, data);
				list.setAdapter(listAdapter);
			}else{
				// Reuses the login ImageButton as the publish button, with a new image and a
				// listener that replaces the login one.
				login=(ImageButton) view.findViewById(R.id.publish_tv);
				login.setImageResource(R.drawable.fabu);
				gallery.setVisibility(View.GONE);
				login.setVisibility(View.VISIBLE);
				login.setScaleType(ImageView.ScaleType.CENTER_CROP);
				list.setVisibility(View.GONE);
				login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Started without a result, so returning from it does not trigger
						// onActivityResult or reload the list.
						startActivity(new Intent(getActivity(), EditActivity.class));
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		// The reply can arrive after the fragment is detached, when getActivity would give no
		// context for the toast.
		if (isAdded()) {
			Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
		}
		}
		
		@Override
		public void onFinish() {
		super.onFinish();
		
		}
		
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功后返回 resultCode 3
		if (resultCode==3) {
			// Repeats the logged-in branch of onCreateView on the existing view, which the login
			// branch left in its logged-out state.
			initViews();//调用初始化控件
			// Both views must be made visible again because the logged-out branch set them to
			// GONE.
			list.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.VISIBLE);
			login=(ImageButton) view.findViewById(R.id.publish_tv);
			login.setVisibility(View.GONE);
			initData();//调用初始化数据
			initGallery(inflater);
		}
	}
	private GalleryAdapter galleryAdapter;
	private void initManagerGallery() {
		if (Util.getNetStatement(getActivity())) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://www.parttime.example/advanced.asp", new GalleryHttpHandler());
		}else{
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
		}
		
		}
		
		class GalleryHttpHandler extends AsyncHttpResponseHandler{
		
			@Override
			public void onStart() {
			super.onStart();
			
			}

			@Override
			public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject object = new JSONObject(content);
				JSONArray arr=object.getJSONArray("advanced");
				// Replaced on every successful fetch, so repeated calls do not add duplicate URLs.
				galleryData = new ArrayList<String>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject bean=(JSONObject) arr.get(i);
					// Each "img" value is passed through Util.UnicodeToString and appended to the
					// server root path.
					galleryData.add("http://www.parttime.example/root/"+Util.UnicodeToString(bean.getString("img")));
				}
				galleryAdapter = new GalleryAdapter(inflater, galleryData);
				gallery.setAdapter(galleryAdapter);
				gallery.startTimer();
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
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the StatService.onResume call below, so page time is reported for this
		// fragment.
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
