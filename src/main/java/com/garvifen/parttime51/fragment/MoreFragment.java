/*
 * Builds the "more" settings screen. onCreateView inflates the layout, initView registers this
 * fragment as click listener on seven rows, and onClick sends each row id to an activity, a login
 * check or a share. Sharing first writes the app icon as a JPEG into the cache directory through
 * initImagePath, then passes that path to an OnekeyShare dialog. imagePath is static, so every
 * instance of this fragment reads and writes the same value.
 */
package com.garvifen.parttime51.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.R;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.garvifen.parttime51.activity.AdviceActivity;
import com.garvifen.parttime51.activity.ChangeActivity;
import com.garvifen.parttime51.activity.ContactUsActivity;
import com.garvifen.parttime51.activity.LoginActivity;
import com.garvifen.parttime51.activity.StatementActivity;
import com.garvifen.parttime51.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class MoreFragment extends Fragment implements View.OnClickListener {
	private LayoutInflater inflater;
	private View view;
	/**
	 * Each row is bound once in initView, and all of them report to onClick.
	 */
	private RelativeLayout loginOrregist,advice,softShare,contact,statement,version,changeUser;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// imagePath starts as the bare cache directory; initImagePath later replaces it with the
		// full image path, so what it holds depends on whether a share has run.
		imagePath=R.getCachePath(getActivity().getApplicationContext(),null);
		this.view=inflater.inflate(com.example.parttime51.R.layout.more, null);
		// Kept so that showShare and onActivityResult can get a Context from it after onCreateView
		// returns.
		this.inflater=inflater;
		initView();
		return view;
	}
	/**
	 * Holds one of three values: the bare cache directory from onCreateView, the full icon path
	 * after initImagePath succeeds, or null after it fails.
	 */
	private static String imagePath;
	/**
	 * The leading slash is needed because this is appended directly to the cache path with no
	 * separator.
	 */
	private static final String FILE_NAME = "/pic_2014sf.jpg";
	/**
	 * silent goes straight to setSilent, and the only caller passes true.
	 */
	private void showShare(boolean silent, String platform) {
		// Must run before the setters below, since they read imagePath; after a failed write it
		// is null.
		initImagePath();
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(com.example.parttime51.R.drawable.icon, inflater.getContext().getString(com.example.parttime51.R.string.app_name));
		oks.setTitle(inflater.getContext().getString(com.example.parttime51.R.string.share));
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText(inflater.getContext().getString(com.example.parttime51.R.string.share_content));
		// The same path is given both as the file to share and as the image.
		oks.setFilePath(imagePath);
		oks.setImagePath(imagePath);
		oks.setSite(inflater.getContext().getString(com.example.parttime51.R.string.app_name));
		oks.setSilent(silent);
		/** 使用回调 */
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		
		// Shown with the application context rather than the activity.
		oks.show(getActivity().getApplicationContext());
	}
	private void initView(){
		this.loginOrregist=(RelativeLayout) view.findViewById(com.example.parttime51.R.id.more_parttime_loginorregist);
		this.advice=(RelativeLayout) view.findViewById(com.example.parttime51.R.id.more_parttime_advise);
		this.softShare=(RelativeLayout) view.findViewById(com.example.parttime51.R.id.more_parttime_softshare);
		this.contact=(RelativeLayout) view.findViewById(com.example.parttime51.R.id.more_contact_us);
		this.statement=(RelativeLayout) view.findViewById(com.example.parttime51.R.id.more_statement);
		this.version=(RelativeLayout) view.findViewById(com.example.parttime51.R.id.more_version);
		this.changeUser=(RelativeLayout) view.findViewById(com.example.parttime51.R.id.more_change_user);
		
		loginOrregist.setOnClickListener(this);
		advice.setOnClickListener(this);
		softShare.setOnClickListener(this);
		contact.setOnClickListener(this);
		statement.setOnClickListener(this);
		version.setOnClickListener(this);
		changeUser.setOnClickListener(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.parttime51.R.id.more_parttime_loginorregist:
			// An empty stored value opens LoginActivity, "true" shows a toast, and any other value
			// does nothing.
			if (Util.getShare(getActivity(), "login").equals("")) {
				Intent in = new Intent(v.getContext(), LoginActivity.class);
				// Extra id 3 identifies this caller to LoginActivity; PublishFragment passes 2.
				in.putExtra("id", 3);
				startActivity(in);
			}else {
				if (Util.getShare(getActivity(), "login").equals("true")) {
					Toast.makeText(getActivity(), "您已经登录", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case com.example.parttime51.R.id.more_parttime_advise:
			startActivity(new Intent(v.getContext(),AdviceActivity.class));
			break;
		case com.example.parttime51.R.id.more_parttime_softshare:
			showShare(true, null);
			break;
		case com.example.parttime51.R.id.more_contact_us:
			startActivity(new Intent(v.getContext(),ContactUsActivity.class));
			break;
		case com.example.parttime51.R.id.more_statement:
			startActivity(new Intent(v.getContext(),StatementActivity.class));
			break;
		case com.example.parttime51.R.id.more_change_user:
			startActivity(new Intent(v.getContext(),ChangeActivity.class));
			break;
		default:
			break;
		}
	}
	// 把应用图标写入缓存目录，供分享使用
	private void initImagePath() {
		// Any Throwable in this block clears imagePath to null, and showShare passes that null on
		// unchanged.
		try {
			String cachePath =R.getCachePath(getActivity().getApplicationContext(), null);
			imagePath = cachePath + FILE_NAME;
			File file = new File(imagePath);
			// An existing file is reused as it is, so the icon is written only the first time for
			// a given cache directory.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), com.example.parttime51.R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Shows the "result" string extra from whichever activity returned.
		Toast.makeText(inflater.getContext(), data.getStringExtra("result"), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Runs only when Util.getNetStatement reports a connection. It sends a GET with empty params,
	 * and the response reaches MyHttpHandler.
	 */
	private void initManager() {
		if (Util.getNetStatement(getActivity())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			
			client.get("http://www.parttime.example/login.asp?"+params.toString(), new MyHttpHandler());
		}else{
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
		}
		
		}
		
		/**
		 * An inner class, so it can call the enclosing fragment's getActivity. Only a failure has
		 * a visible effect: a toast.
		 */
		class MyHttpHandler extends AsyncHttpResponseHandler{
		
		@Override
		public void onStart() {
		super.onStart();
		
		}

		@Override
		public void onSuccess(String content) {
		super.onSuccess(content);
		
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onFinish() {
		super.onFinish();
		
		}
		
		
	}
}
