/*
 * Shows the advice layout as a fixed screen whose back button calls finish, closing this screen
 * and returning to whichever screen started it.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.parttime51.R;

/**
 * 兼职建议，文字在布局 advice_layout 的 advice_tv 中
 */
public class AdviceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_layout);
		findViewById(R.id.advice_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
