/*
 * Hosts the main tab bar and swaps one fragment into a container as the collect, publish or more
 * tab is checked. The home tab instead starts MainActivity and finishes this one. The activity
 * starts and stops the ShareSDK, reports page time to Baidu Mobile Stats, and exits only when back
 * is pressed twice within two seconds.
 */
package com.garvifen.parttime51.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.fragment.CollectFragment;
import com.garvifen.parttime51.fragment.HomeFragment;
import com.garvifen.parttime51.fragment.MoreFragment;
import com.garvifen.parttime51.fragment.PublishFragment;

public class HomeActivity extends FragmentActivity implements OnCheckedChangeListener{
	private RadioButton homePage;
	private RadioButton collect;
	private RadioButton publish;
	private RadioButton more;
	/**
	 * Static, so other classes can read the "item" extra this activity was launched with; it
	 * defaults to 0 when the extra is absent.
	 */
	public static int item;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first back
	 * press always shows the toast.
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		//初始化分享接口
		ShareSDK.initSDK(getApplicationContext());
		initView();
		initTitle();
		setContent(new HomeFragment(),"home");
	}
	
	//接标题
	private void initTitle(){
		item=getIntent().getIntExtra("item", 0);
		
	}
	
	private void initView() {
		// The channel is set twice; the second call, with "51jianzhi", comes after stats are
		// switched on and debug logging is enabled.
		StatService.setAppChannel(this, "testmarket", true);
		StatService.setOn(this, 1);

		StatService.setDebugOn(true);
		StatService.setAppChannel(this, "51jianzhi", true);
		homePage=(RadioButton)findViewById(R.id.home_home_page);
		collect=(RadioButton)findViewById(R.id.home_collect);
		publish=(RadioButton)findViewById(R.id.home_share);
		more=(RadioButton)findViewById(R.id.home_more);
		homePage.setOnCheckedChangeListener(this);
		// Tapping home leaves for MainActivity and finishes this activity; its checked-change only
		// reaches the default branch and does nothing.
		homePage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent in=new Intent(HomeActivity.this,MainActivity.class);
				startActivity(in);
				finish();
			}
			
		});
		collect.setOnCheckedChangeListener(this);
		publish.setOnCheckedChangeListener(this);
		more.setOnCheckedChangeListener(this);
	}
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Only the newly checked button acts, so the unchecked one firing alongside it does not
		// swap the fragment twice.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.home_collect:
				setContent(new CollectFragment(), "collection");
				break;
			case R.id.home_share:
				setContent(new PublishFragment(), "share");
				break;
			case R.id.home_more:
				setContent(new MoreFragment(), "more");
				break;
			default:
				break;
			}
		}
		
	}
	//切换Fragment
	public void setContent(Fragment fragment,String name){
		// Replaces whatever is in home_container with a new fragment under the given tag, without
		// adding the swap to the back stack.
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.home_container, fragment,name);
		fragmentTransaction.commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// A second press within 2000 ms of the toast finishes the activity. A later press
			// shows the toast again and restarts the window. Back is always consumed.
			if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", 500).show();
                mExitTime = System.currentTimeMillis();
            } else {
            	finish();
            }
			flag=true;
		}
		else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Stops the SDK that onCreate initialised, tying its lifetime to this activity.
	    ShareSDK.stopSDK(getApplicationContext());
	}
}
