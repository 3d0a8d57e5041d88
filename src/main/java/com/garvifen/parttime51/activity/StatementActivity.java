/*
 * Shows the statement layout as a fixed screen whose back button calls finish, closing this screen
 * and returning to whichever screen started it.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.parttime51.R;

/**
 * 免责声明，文字在布局 statement_layout 中
 */
public class StatementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_layout);
		findViewById(R.id.statement_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
