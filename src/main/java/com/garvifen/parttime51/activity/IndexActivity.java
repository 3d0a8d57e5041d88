/*
 * Shows the splash layout, waits two seconds on a background thread, then posts a message whose
 * handler opens MainActivity and closes this screen.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.parttime51.R;

public class IndexActivity extends Activity {

	
	/**
	 * This Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may start activities. The isFinishing check skips navigation if
	 * the splash was already closed.
	 */
	private Handler hand = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(!isFinishing()){
				startActivity(new Intent(IndexActivity.this,MainActivity.class));
				finish();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		switchActivity();
		
		
	}

	// 启动页停留两秒后进入主界面
	private void switchActivity(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The sleep runs off the main thread so the splash stays responsive.
					Thread.sleep(2000);
					hand.sendMessage(new Message());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
}
