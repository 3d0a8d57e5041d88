/*
 * Shows a form for publishing a resume: title, sex, age, city and district, job types,
 * description, contact name and phone. A successful submit finishes the activity with result 3.
 * Back finishes it with result 1. The city and district pickers share one PopupWindow and one
 * ListView. The requestType field walks them through two steps: load cities, pick one, load that
 * city's districts, pick one. The job-type picker keeps its nine checked flags in fields, so they
 * survive between openings. Its commit button builds both the display text and the comma-separated
 * code list that is sent to the server.
 */
package com.garvifen.parttime51.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.adapter.PopAdapter;
import com.garvifen.parttime51.bean.City;
import com.garvifen.parttime51.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class EditActivity extends Activity implements OnClickListener {
	private ImageView back;
	private ImageView commit;
	private EditText title;
	private RadioGroup group;
	private EditText age;
	private TextView city;
	private TextView type;
	private EditText describe;
	private EditText linkman;
	private EditText tel;
	
	private String titleStr;
	/**
	 * Defaults to the first option's text until the RadioGroup listener replaces it with the
	 * checked button's label.
	 */
	private String sex="男";
	private String ageStr;
	private String cityStr;
	private String typeStr="";
	private String describeStr;
	private String linkmanStr;
	private String telStr;
	
	/**
	 * Popup for the city and district list; it is rebuilt for each step and dismissed before a new
	 * one is shown.
	 */
	private PopupWindow pop;
	/**
	 * Popup for the job-type checkboxes, created anew each time the type field is tapped.
	 */
	private PopupWindow pop1;
	private ListView popListView;
	/**
	 * Replaced with a new list on every successful city or area response, so it holds whichever
	 * level was loaded last.
	 */
	private List<City> citys;
	private PopAdapter popAdapter;
	/**
	 * Ids stay 0 if the user never picks a place; initManager still sends them, as "0".
	 */
	private int urlcity;
	private int urldistrict;
	/**
	 * Comma-separated job-type codes built by initType, e.g. "11,14"; it stays empty if no box is
	 * checked.
	 */
	private String urltype="";
	
	/**
	 * 1 while cities are being loaded or listed, 3 while districts are; both the HTTP handler and
	 * the list click read it to pick their branch.
	 */
	private int requestType;
	
	private CheckBox ch1;
	private CheckBox ch2;
	private CheckBox ch3;
	private CheckBox ch4;
	private CheckBox ch5;
	private CheckBox ch6;
	private CheckBox ch7;
	private CheckBox ch8;
	private CheckBox ch9;
	
	/**
	 * These flags are the source of truth for the job-type selections; the checkboxes are
	 * re-created per popup and seeded from them.
	 */
	private boolean checked1=false;
	private boolean checked2=false;
	private boolean checked3=false;
	private boolean checked4=false;
	private boolean checked5=false;
	private boolean checked6=false;
	private boolean checked7=false;
	private boolean checked8=false;
	private boolean checked9=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_layout);
		initViews();
	}

	private void initViews(){
		back=(ImageView)findViewById(R.id.edit_back);
		title=(EditText)findViewById(R.id.edit_title);
		group=(RadioGroup)findViewById(R.id.edit_group);
		age=(EditText)findViewById(R.id.edit_age);
		city=(TextView)findViewById(R.id.edit_place);
		type=(TextView)findViewById(R.id.edit_type);
		describe=(EditText)findViewById(R.id.edit_describe);
		linkman=(EditText)findViewById(R.id.edit_linkman);
		tel=(EditText)findViewById(R.id.edit_tel);
		commit=(ImageView)findViewById(R.id.edit_commt);
		
		city.setOnClickListener(this);
		type.setOnClickListener(this);
		
		// Back arrow: returns result code 1 with extra id=1, the same as the hardware back key in
		// onKeyDown.
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent in=new Intent();
				in.putExtra("id", 1);
				EditActivity.this.setResult(1, in);
				EditActivity.this.finish();
			}
			
		});
		commit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Read and trim every field at click time, so the values sent are the ones on
				// screen when commit is pressed.
				titleStr=title.getText().toString().trim();
				ageStr=age.getText().toString().trim();
				describeStr=describe.getText().toString().trim();
				linkmanStr=linkman.getText().toString().trim();
				telStr = tel.getText().toString().trim();
				// Accepts exactly 11 digits beginning 13, 14, 17 or 18, or 15 followed by any
				// digit but 4; e.g. "15412345678" fails and "15012345678" passes.
				Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
				boolean telFlag=pattern.matcher(telStr).matches();//开始匹配,返回boolean
				
				// Checks run in order: title, age, contact, then phone. Only the first failing one
				// shows a toast and clears its field. Description, place and type are never
				// required.
				if(!titleStr.equals("")){
					if(!ageStr.equals("")){
						if(!linkmanStr.equals("")){
							if(telFlag){
								initManager();
							}else{
								Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
								tel.setText("");
							}
						}else{
							Toast.makeText(getApplicationContext(), "请输入联系人", Toast.LENGTH_SHORT).show();
							linkman.setText("");
						}
					}else{
						Toast.makeText(getApplicationContext(), "请输入年龄", Toast.LENGTH_SHORT).show();
						age.setText("");
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_SHORT).show();
					title.setText("");
				}
				
			}
			
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the label text of the checked radio button, not its id, so the text
				// itself is what gets sent as "sex".
				sex=((RadioButton)findViewById(checkedId)).getText().toString();
			}
			
		});
	}
	//提交
	private void initManager(){
		// Sends the resume as query parameters of a GET request; a server response with resume==1
		// is handled in MyHttpHandler.
		if(Util.getNetStatement(getApplicationContext())){
			AsyncHttpClient client=new AsyncHttpClient();
			RequestParams params=new RequestParams();
			params.put("userid", Util.getShare(getApplicationContext(), "userId"));
			params.put("title",titleStr);
			params.put("sex", sex);
			params.put("age", ageStr);
			params.put("job_kind", urltype);
			params.put("intro", describeStr);
			// Sent as strings via string concatenation; an unpicked place goes out as "0".
			params.put("resume_area", urldistrict+"");
			params.put("resume_city", urlcity+"");
			params.put("contactor", linkmanStr);
			params.put("telphone", telStr);
			client.get("http://www.jobboard.example/resume.asp?"+params.toString(), new MyHttpHandler());
		}else{
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the screen with result 1 and consumes the key by returning true; other keys go
		// to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent in=new Intent();
			in.putExtra("id", 1);
			this.setResult(1, in);
			this.finish();
		}
		return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.edit_place://城市
			initPlace();
			break;
		case R.id.edit_type://兼职类型
			initpopCheckBox(type);
			break;
		}
	}
	//拼接兼职类型
	private void initType(){
		// Rebuilds both strings from scratch from the nine flags. Example: only boxes 2 and 5
		// checked gives urltype ",11,14" before trimming, and typeStr "  " + label2 + "  " +
		// label5.
		urltype="";
		typeStr="";
		// Only the first code has no leading comma; each later one prepends it, which is why a
		// leading comma is stripped afterwards.
		if(checked1){
			urltype="10";
			typeStr=ch1.getText().toString();
		}if(checked2){
			urltype+=",11";
			typeStr+="  "+ch2.getText().toString();
		}if(checked3){
			urltype+=",12";
			typeStr+="  "+ch3.getText().toString();
		}if(checked4){
			urltype+=",13";
			typeStr+="  "+ch4.getText().toString();
		}if(checked5){
			urltype+=",14";
			typeStr+="  "+ch5.getText().toString();
		}if(checked6){
			urltype+=",15";
			typeStr+="  "+ch6.getText().toString();
		}if(checked7){
			urltype+=",16";
			typeStr+="  "+ch7.getText().toString();
		}if(checked8){
			urltype+=",17";
			typeStr+="  "+ch8.getText().toString();
		}if(checked9){
			urltype+=",18";
			typeStr+="  "+ch9.getText().toString();
		}
		// Removes one leading comma when box 1 was unchecked, turning ",11,14" into "11,14"; an
		// empty string stays empty.
		urltype=urltype.replaceFirst("^,", "");
	}
	//目的地
	private void initPlace(){
		// Restarts at the city level even if a district was chosen before, so the whole place must
		// be picked again.
		requestType=1;
		initManagerCity();
	}
	//城市
	private void initManagerCity(){
		if(Util.getNetStatement(getApplicationContext())){
			AsyncHttpClient client=new AsyncHttpClient();
			// requestType 1 loads the city list; requestType 3 loads the districts for urlcity.
			// Any other value sends nothing.
			if(requestType==1){
				client.get("http://www.jobboard.example/city.asp", new CityHandler());
			}else if(requestType==3){
				RequestParams params=new RequestParams();
				params.put("job_city", urlcity+"");
				client.get("http://www.jobboard.example/area.asp?"+params.toString(), new CityHandler());
			}
		}else{
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}
	//设置地区pop
	private void initpop(TextView v) {
		// Closes the previous level's popup before showing the next one, so only one place list is
		// ever on screen.
		if(pop!=null){
			pop.dismiss();
		}
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popuwindow_layout, null);
		
		popListView=(ListView)view.findViewById(R.id.popuwindow_list);
		popListView.setDividerHeight(0);
		// The adapter gets the current citys list, so the popup shows cities or districts
		// depending on the last response.
		popAdapter=new PopAdapter(getApplicationContext(), citys);
		popListView.setAdapter(popAdapter);
		popListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// First tap: remember the city, switch to district mode and fetch its areas. The
				// city text is not set until a district is chosen.
				if(requestType==1){
					urlcity=citys.get(position).getId();
					cityStr=citys.get(position).getName();
					requestType=3;
					pop.dismiss();
					initManagerCity();
				}else if(requestType==3){
					// Second tap: shows "city    district" in the field and stores the district
					// id; requestType stays 3 until initPlace resets it.
					city.setText(cityStr+"    "+citys.get(position).getName());
					urldistrict=citys.get(position).getId();
					pop.dismiss();
				}
				
			}
			
		});
		// The popup width matches the anchor view, and it drops down below it; being focusable
		// lets it take key and touch input.
		pop = new PopupWindow(view,v.getWidth(),LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
        pop.showAsDropDown(v);  
	}
	
	//设置择工种pop
	private void initpopCheckBox(TextView v){
		// Inflates a fresh checkbox layout every time. Each box is seeded from its checked flag,
		// and its listener writes changes straight back to that flag.
		View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.jobtype_check, null);
		ch1=(CheckBox)view.findViewById(R.id.checkBox11);
		ch1.setChecked(checked1);
		ch1.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked1=isChecked;
			}	
		});
		
		ch2=(CheckBox)view.findViewById(R.id.checkBox21);
		ch2.setChecked(checked2);
		ch2.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked2=isChecked;
			}	
		});
		
		ch3=(CheckBox)view.findViewById(R.id.checkBox31);
		ch3.setChecked(checked3);
		ch3.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked3=isChecked;
			}	
		});
		ch4=(CheckBox)view.findViewById(R.id.checkBox41);
		ch4.setChecked(checked4);
		ch4.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked4=isChecked;
			}	
		});
		
		ch5=(CheckBox)view.findViewById(R.id.checkBox51);
		ch5.setChecked(checked5);
		ch5.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked5=isChecked;
			}	
		});
		
		ch6=(CheckBox)view.findViewById(R.id.checkBox61);
		ch6.setChecked(checked6);
		ch6.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked6=isChecked;
			}	
		});
		
		ch7=(CheckBox)view.findViewById(R.id.checkBox71);
		ch7.setChecked(checked7);
		ch7.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked7=isChecked;
			}	
		});
		
		ch9=(CheckBox)view.findViewById(R.id.checkBox91);
		ch9.setChecked(checked9);
		ch9.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked9=isChecked;
			}
		});
		TextView tv=(TextView)view.findViewById(R.id.check_commit);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm: composes the type strings from the flags, shows the labels in the type
				// field and closes the popup.
				initType();
				type.setText(typeStr);
				pop1.dismiss();
			}
		});
		
		pop1 = new PopupWindow(view,v.getWidth(),LayoutParams.WRAP_CONTENT);
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		// Any touch on the popup's content view dismisses it. Returning false lets the touch
		// continue to the touched child view.
		pop1.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop1.setFocusable(false);
				pop1.dismiss();
				return false;
			}
		});
		pop1.showAsDropDown(v);
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, if an EditText has focus and the touch falls outside it, the soft
		// keyboard is hidden; the event is always passed on.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			View v=getCurrentFocus();
			if(isShouldHideInput(v, ev)){
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v,MotionEvent event){
		// Returns true only when the focused view is an EditText and the touch lies outside its
		// on-window bounds; other focused views or no focus give false.
		if(v!=null && (v instanceof EditText)){
			int [] l={0,0};
			v.getLocationInWindow(l);
			int left=l[0];
			int top=l[1];
			int bottom=top+v.getHeight();
			int right=left+v.getWidth();
			// Comparisons are strict, so a touch exactly on the EditText's edge counts as outside
			// and hides the keyboard.
			if(event.getX()>left&&event.getX()<right
					&&event.getY()>top&&event.getY()<bottom){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	private void hideSoftInput(IBinder token){
		// A null token, e.g. from a view no longer attached to a window, is skipped.
		if(token!=null){
			InputMethodManager in=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Parses city or area lists, keyed by requestType at the time the response arrives, and opens
	 * the place popup anchored on the city field.
	 */
	class CityHandler extends AsyncHttpResponseHandler{
		
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// A new list is made before parsing, so on a JSON error citys is left empty and no
			// popup opens.
			citys=new ArrayList<City>();
			try {
				JSONObject obj=new JSONObject(content);
				// City responses use the "city" array with keys ID and job_city; area responses
				// use "area" with id and job_area. Names pass through Util.UnicodeToString.
				if(requestType==1){
					JSONArray arr=obj.getJSONArray("city");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject bean=(JSONObject)arr.get(i);
						City cityItem=new City();
						cityItem.setId(bean.getInt("ID"));
						cityItem.setName(Util.UnicodeToString(bean.getString("job_city")));
						citys.add(cityItem);
					}
					initpop(city);
				}else if(requestType==3){
					JSONArray arr=obj.getJSONArray("area");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject bean=(JSONObject)arr.get(i);
						City cityItem=new City();
						cityItem.setId(bean.getInt("id"));
						cityItem.setName(Util.UnicodeToString(bean.getString("job_area")));
						citys.add(cityItem);
					}
					initpop(city);
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
		
	}
	/**
	 * Handles the submit response: resume==1 ends the screen with result 3. Any other value or
	 * unparsable JSON shows a failure toast and keeps the form.
	 */
	class MyHttpHandler extends AsyncHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject obj=new JSONObject(content);
				if(obj.getInt("resume")==1){
					Intent in=new Intent();
					in.putExtra("id", 0);
					// Result 3 with extra id=0 is what a successful submit returns to the caller,
					// unlike back's result 1 with id=1.
					setResult(3, in);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
		
	}
	
	 @Override  
	    protected void onPause() {  
	        super.onPause();   
	       // Reports page pause and resume to Baidu Mobile Stats so time on this screen can be
	       // tracked.
	       StatService.onPause(this);   
	    }   
	     
	    @Override  
	    protected void onResume() {   
	        super.onResume();   
	       StatService.onResume(this);   
	    }
}
