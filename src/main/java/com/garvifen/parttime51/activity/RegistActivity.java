/*
 * Registers a new account. onClick checks that phone, password and school are filled in and that
 * both password fields match, then sends them as a GET query when a network is connected.
 * MyHttpHandler finishes the screen when the JSON reply has regist equal to 1; any other value is
 * shown as a phone that is already registered. Nothing is stored locally, so the user still has to
 * log in afterwards.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册新用户，成功后回到登录页
 */
public class RegistActivity extends Activity implements View.OnClickListener {
	private EditText tel, pwd1, pwd2, school;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);
		tel = (EditText) findViewById(R.id.regist_tel);
		pwd1 = (EditText) findViewById(R.id.regist_pwd1);
		pwd2 = (EditText) findViewById(R.id.regist_pwd2);
		school = (EditText) findViewById(R.id.regist_school);
		findViewById(R.id.regist_commit).setOnClickListener(this);
		findViewById(R.id.regist_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back is handled before validation, so the user can leave an empty form.
		if (v.getId() == R.id.regist_back) {
			finish();
			return;
		}
		String telStr = tel.getText().toString().trim();
		String pwdStr = pwd1.getText().toString().trim();
		String schoolStr = school.getText().toString().trim();
		// pwd2 is not tested for emptiness here; a blank pwd2 fails the match test below instead.
		if (telStr.equals("") || pwdStr.equals("") || schoolStr.equals("")) {
			Toast.makeText(getApplicationContext(), "请填写完整的注册信息", Toast.LENGTH_SHORT).show();
		} else if (!pwdStr.equals(pwd2.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else if (Util.getNetStatement(getApplicationContext())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("tel", telStr);
			params.put("pwd", pwdStr);
			params.put("school", schoolStr);
			client.get("http://www.parttime.example/regist.asp?" + params.toString(), new MyHttpHandler());
		} else {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	class MyHttpHandler extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject obj = new JSONObject(content);
				// A reply without a regist key throws JSONException, which is only printed, and
				// the form stays open.
				if (obj.getInt("regist") == 1) {
					Toast.makeText(getApplicationContext(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
					// When this screen was opened from LoginActivity, finishing returns there so
					// the user can log in with the new account.
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "该手机号已注册", Toast.LENGTH_SHORT).show();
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
}
