/*
 * Reuses the whole LoginActivity flow with a different layout: initViews binds the change fields
 * to the inherited tel and pwd, and the submit and back buttons go through the inherited onClick.
 */
package com.garvifen.parttime51.activity;

import android.widget.EditText;

import com.example.parttime51.R;

/**
 * 切换用户：用另一个账号登录，替换保存的登录状态和用户 id
 */
public class ChangeActivity extends LoginActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.change_layout);
		tel = (EditText) findViewById(R.id.change_tel);
		pwd = (EditText) findViewById(R.id.change_pwd);
		findViewById(R.id.change_commit).setOnClickListener(this);
		findViewById(R.id.change_back).setOnClickListener(this);
	}
}
