/*
 * Acts as the home menu: nine image tiles share one click listener, and each opens HomeActivity
 * with an integer "item" extra from 1 to 9 before this screen finishes. The back key needs two
 * presses within two seconds to close the app, with a toast hint after the first press.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.parttime51.R;

public class MainActivity extends Activity implements View.OnClickListener {
	
	private ImageView student_parttime;
	private ImageView shopping_guide;
	private ImageView waiter;
	private ImageView leafletter;
	private ImageView hourly_employee;
	private ImageView model;
	private ImageView others;
	private ImageView job_seekers;
	private ImageView graduating_student;
	
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Views must be found before registListener attaches listeners to them.
		initView();
		registListener();
	}

	private void registListener() {
		student_parttime.setOnClickListener(this);
		shopping_guide.setOnClickListener(this);
		waiter.setOnClickListener(this);
		leafletter.setOnClickListener(this);
		hourly_employee.setOnClickListener(this);
		model.setOnClickListener(this);
		others.setOnClickListener(this);
		job_seekers.setOnClickListener(this);
		graduating_student.setOnClickListener(this);
		
	}

	private void initView() {
		student_parttime=(ImageView)findViewById(R.id.main_student_parttime);
		shopping_guide=(ImageView)findViewById(R.id.main_shopping_guide);
		waiter=(ImageView)findViewById(R.id.main_waiter);
		leafletter=(ImageView)findViewById(R.id.main_leafleteer);
		hourly_employee=(ImageView)findViewById(R.id.main_hourly_employee);
		model=(ImageView)findViewById(R.id.main_model);
		others=(ImageView)findViewById(R.id.main_others);
		job_seekers=(ImageView)findViewById(R.id.main_survey);
		graduating_student=(ImageView)findViewById(R.id.main_graduating_student);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items means the activity contributes no menu entries.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Tiles map to item values in layout order: student part-time 1 through graduating student
		// 9. An id matching no case still starts HomeActivity, just without an "item" extra.
		Intent in=new Intent(MainActivity.this,HomeActivity.class);
		switch (v.getId()) {
		case R.id.main_student_parttime:
			in.putExtra("item", 1);
			break;
		case R.id.main_shopping_guide:
			in.putExtra("item", 2);
			break;
			
		case R.id.main_waiter:
			in.putExtra("item", 3);
			break;
			
		case R.id.main_leafleteer:
			in.putExtra("item", 4);
			break;
			
		case R.id.main_hourly_employee:
			in.putExtra("item", 5);
			break;
			
		case R.id.main_model:
			in.putExtra("item", 6);
			break;
			
		case R.id.main_others:
			in.putExtra("item", 7);
			break;
	
		case R.id.main_survey:
			in.putExtra("item", 8);
			
			break;
			
		case R.id.main_graduating_student:
			in.putExtra("item", 9);
			break;
		default:
			break;
		}
		startActivity(in);
		// Finishing removes the menu from the back stack, so leaving HomeActivity does not come
		// back here.
		finish();
	}
	
		public boolean onKeyDown(int keyCode, KeyEvent event) {  
		      boolean ret = true;  
		      // 按下键盘上返回按钮  
		      if(keyCode == KeyEvent.KEYCODE_BACK){  
		    	  // Example: a press at t=10000 ms records mExitTime=10000. A second press at
		    	  // 11500 ms is only 1500 ms later, so the app finishes. A press at 12500 ms shows
		    	  // the hint again and resets the time.
		    	  if (System.currentTimeMillis() - mExitTime > 2000) {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();

					} else {
						finish();
						
					}
			     
		      } 
		      else {  
		        // 如果不做任何动作，刻意返回super的结果，那么将会和没有监听一样，  
		        // 那么按钮的默认行为都会执行。  
		        ret = super.onKeyDown(keyCode, event);  
		      }  
		        
		      // Back presses always return true, so the default back handling never runs for them.
		      return ret;  
		   }  

}
