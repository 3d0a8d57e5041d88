/*
 * Shows one part-time job's details, fetched by the id passed in the launching intent, and lets
 * the user save the job to favourites or open a second detail screen. onCreate binds the views
 * first. getData then reads the id, and initManager sends the detail request. MyHttpHandler parses
 * the JSON reply into the shared info field and fills the views. The collect and goto2 clicks
 * check info, so they do nothing until it is set; the favourite request also needs the stored
 * login flag. When the intent's type extra is 3, the collect button is hidden, and that type value
 * is forwarded to the next screen.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.garvifen.parttime51.bean.ParttimeInfo1;
import com.garvifen.parttime51.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职详情
 */
public class ParttimeInfo extends Activity implements View.OnClickListener{

	/*变量定义*/
	private TextView title;
	private TextView issueTime;
	private TextView address;
	private TextView companyName;
	private TextView vocation;
	private TextView workRequest;
	private TextView workTime;
	private TextView workPlace;
	private TextView linkMan;
	private TextView linkPlace;
	private TextView telPhone;
	private TextView xinyv;
	
	/**
	 * Favourite button, hidden when the intent's type extra is 3.
	 */
	private TextView collect;
    /**
     * Job id from the launching intent's "id" extra, sent with both the detail request and the
     * favourite request.
     */
    private String id;
    /**
     * Parsed job detail. It stays null until the detail request succeeds, and the favourite and
     * goto2 actions check it before use.
     */
    private    ParttimeInfo1 info;
    
	
    //页面导航控件
    private ImageView back,goto2;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parttime_info);
		// initView must run before getData, because the request's success callback writes into the
		// views that initView looks up.
		initView();
		getData();
		
	}

	/**
	 * 获取数据
	 * 
	 *@return void
	 */
	private void getData(){
		Intent in = getIntent();
		// May be null if the launching intent carries no "id" extra.
		id = in.getStringExtra("id");
		initManager();
		
	}
	
	/**
	 * 初始化主页面
	 * 
	 *@return void
	 */
	private void initView() {
		title = (TextView)findViewById(R.id.parttime_info_info_title);
		back = (ImageView)findViewById(R.id.info_back);
		collect = (TextView)findViewById(R.id.parttimeinfo_collect);
		goto2 = (ImageView)findViewById(R.id.info_goto2);
		
		xinyv = (TextView)findViewById(R.id.parttimeinfo_xinyv);
		issueTime = (TextView)findViewById(R.id.parttime_info_issuetime);
		address = (TextView)findViewById(R.id.parttime_info_address);
		companyName = (TextView)findViewById(R.id.parttime_info_companyname);
		vocation = (TextView)findViewById(R.id.parttime_info_vocation);
		workRequest = (TextView)findViewById(R.id.parttime_info_workrequest);
		workTime = (TextView)findViewById(R.id.parttime_info_worktime);
		workPlace = (TextView)findViewById(R.id.parttime_info_workplace);
		linkMan = (TextView)findViewById(R.id.parttime_info_linkman);
		linkPlace = (TextView)findViewById(R.id.parttime_info_contackaddress);
		telPhone = (TextView)findViewById(R.id.parttime_info_telphone);
		
		goto2.setOnClickListener(this);
		back.setOnClickListener(this);
		collect.setOnClickListener(this);
		
		//type为3时不显示收藏按钮
		if (getIntent().getIntExtra("type", 0)==3) {
			// A missing type extra reads as 0, so the button stays visible by default.
			collect.setVisibility(View.GONE);
		}
	}

	

	/**  
	 * @see android.view.View.OnClickListener#onClick(android.view.View)   
	 */ 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_back://返回
			finish();
			break;
		case R.id.parttimeinfo_collect://收藏
			
			// Only the stored "login" value "true" counts as logged in; any other value just shows
			// a toast and sends nothing.
			if (Util.getShare(getApplicationContext(), "login").equals("true")) {
				initManagerCollector();
			}else {
				Toast.makeText(getApplicationContext(), "亲，还未登录哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.info_goto2:
			// Ignored until the detail has loaded, so the next screen receives the loaded company
			// fields.
			if (info != null) {
				Intent in = new Intent(this, Info2Activity.class);
				// The company image value from the reply is appended to the site root to build the
				// image address.
				in.putExtra("imgurl", "http://www.jobs-portal.example/root/"+info.getCompany_img());
				in.putExtra("companyName", info.getCompany_name());
				in.putExtra("tel", info.getTelphone());
				in.putExtra("address",info.getAddress());
				in.putExtra("intro", info.getCompany_intro());
				// ""+id turns a null id into the text "null" instead of passing null.
				in.putExtra("id", ""+id);
				// Forwards the same type value this screen was opened with, so the next screen can
				// apply the same rule.
				in.putExtra("type", getIntent().getIntExtra("type", 0));
				in.putExtra("title", info.getTitle());
				startActivity(in);
			}	
			break;
		default:
			break;
		}		
	}

	/**
	 * 进行兼职内容的请求
	 * 
	 *@return void
	 */
	private void initManager(){
		/*程序主逻辑*/
		if (Util.getNetStatement(getApplicationContext())) {
			AsyncHttpClient client = new AsyncHttpClient();
			
			//设置参数
			RequestParams params = new RequestParams();
			params.put("id", id);
			//发送请求
			client.get("http://www.jobs-portal.example/job_show.asp?" + params.toString(), new MyHttpHandler());
			
		}else {
			// With no network, no request is made and nothing retries later, so info stays null
			// and the favourite and goto2 buttons do nothing.
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();			
		}
		
	}
	
	/**
	 * 收藏兼职,请求数据
	 * 
	 *@return void
	 */
	private void initManagerCollector(){
		// Without loaded details there is no title to send, so the click is silently ignored.
		if (info!=null) {
			
			/*程序主逻辑*/
			if (Util.getNetStatement(getApplicationContext())) {
				AsyncHttpClient client = new AsyncHttpClient();
				
				//设置参数
				RequestParams params = new RequestParams();
				// The favourite request carries the job id, the "add" action, the stored user id
				// and the job title from the loaded detail.
				params.put("jobid", ""+id);
				params.put("action", "add");
				params.put("userid", Util.getShare(getApplicationContext(), "userId"));
				params.put("jobtitle", info.getTitle());
				//发送请求
				client.get("http://www.jobs-portal.example/fav.asp?" + params.toString(), new CollectorHttpHandler());
				
			}else {
				Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();			
			}
			
		}
		
	}

	
	/**
	 * 请求回调数据
	 * 
	 */
	class MyHttpHandler extends AsyncHttpResponseHandler{

		/**  
		 * @see com.anjoyo.net.AsyncHttpResponseHandler#onStart()   
		 */ 
		@Override
		public void onStart() {
			super.onStart();
		}

		/**  
		 * @see com.anjoyo.net.AsyncHttpResponseHandler#onSuccess(java.lang.String)   
		 */ 
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);		
			// info is assigned before parsing. If a key is missing or has the wrong type, the
			// JSONException leaves info non-null but only partly filled. The views stay unchanged
			// in that case, because they are set only after every field parses.
			info = new ParttimeInfo1();
							
			try {
				JSONObject obj = new JSONObject(content);
				// Each string field passes through Util.UnicodeToString before being stored, and
				// getString throws for an absent key, which jumps to the catch.
				info.setTitle(Util.UnicodeToString(obj.getString("title")));
				info.setTimes(Util.UnicodeToString(obj.getString("times")));
				info.setCompany_name(Util.UnicodeToString(obj.getString("company_name")));
				info.setCompany_img(Util.UnicodeToString(obj.getString("company_img")));
				info.setCompany_hangye(Util.UnicodeToString(obj.getString("company_hangye")));
				info.setJob_require(Util.UnicodeToString(obj.getString("job_require")));
				info.setJob_times(Util.UnicodeToString(obj.getString("job_times")));
				info.setContactor(Util.UnicodeToString(obj.getString("contactor")));
				info.setAddress(Util.UnicodeToString(obj.getString("address")));
				info.setTelphone(Util.UnicodeToString(obj.getString("telphone")));
				info.setCompany_intro(Util.UnicodeToString(obj.getString("company_intro")));
				// xinyu arrives as a number and is stored as text, e.g. 4 becomes "4".
				info.setXinyu(""+obj.getInt("xinyu"));
				
				//设置显示
				title.setText(info.getTitle());
				issueTime.setText(info.getTimes());
				address.setText(info.getAddress());
				companyName.setText(info.getCompany_name());
				vocation.setText(info.getCompany_hangye());
				workRequest.setText(info.getJob_require());
				workTime.setText(info.getJob_times());
				// The single address field fills the address, work place and contact address views
				// alike.
				workPlace.setText(info.getAddress());
				linkMan.setText(info.getContactor());
				linkPlace.setText(info.getAddress());
				telPhone.setText(info.getTelphone());
				xinyv.setText(info.getXinyu());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}								
		
		}

		/**  
		 * @see com.anjoyo.net.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)   
		 */ 
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed detail request leaves info null, so later favourite and goto2 clicks are
			// ignored.
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_LONG).show();
		}

		/**  
		 * @see com.anjoyo.net.AsyncHttpResponseHandler#onFinish()   
		 */ 
		@Override
		public void onFinish() {
			super.onFinish();
		}


		
	}

	
	/**
	 * 收藏兼职的请求回调数据
	 * 
	 */
	class CollectorHttpHandler extends AsyncHttpResponseHandler{

		/**  
		 * @see com.anjoyo.net.AsyncHttpResponseHandler#onStart()   
		 */ 
		@Override
		public void onStart() {
			super.onStart();
		}

		/**  
		 * @see com.anjoyo.net.AsyncHttpResponseHandler#onSuccess(java.lang.String)   
		 */ 
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			
			try {
				JSONObject obj = new JSONObject(content);
				// A reply of 1 means newly saved and 0 means already saved; any other value shows
				// nothing, and a missing "add" key goes to the catch.
				int add = obj.getInt("add");
				if (add == 1) {
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				}
				else if (add == 0) {
					Toast.makeText(getApplicationContext(), "已经收藏", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**  
		 * @see com.anjoyo.net.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)   
		 */ 
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_LONG).show();
		}

		/**  
		 * @see com.anjoyo.net.AsyncHttpResponseHandler#onFinish()   
		 */ 
		@Override
		public void onFinish() {
			super.onFinish();
		}
		
	}	
	@Override
	protected void onPause() {
	  super.onPause();
	  // Paired with the resume call in onResume, so the statistics service sees each visit to this
	  // screen.
	  StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
