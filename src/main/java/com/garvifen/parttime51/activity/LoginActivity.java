/*
 * Logs a user in by phone and password. onClick checks the two trimmed fields, initManager sends
 * them as a GET query when a network is connected, and MyHttpHandler reads the JSON reply. On a
 * successful login, MyHttpHandler stores login and userId in the shared preferences through Util,
 * sets result code 3 and finishes. onCreate hands layout binding to the overridable initViews, so
 * a subclass can supply its own views and keep the same click handling.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.content.Intent;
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
 * 登录：成功后保存登录状态和用户 id，返回 resultCode 3
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Bound by initViews and read by onClick, so a subclass must assign both before any click.
	 */
	protected EditText tel;
	protected EditText pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	protected void initViews() {
		setContentView(R.layout.login_layout);
		tel = (EditText) findViewById(R.id.login_tel);
		pwd = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.login_commit).setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_commit:
		// ChangeActivity's submit button shares this branch, so both screens run the same checks
		// and the same request.
		case R.id.change_commit:
			String telStr = tel.getText().toString().trim();
			String pwdStr = pwd.getText().toString().trim();
			// Trimming first means whitespace-only input counts as empty, and no request is sent.
			if (telStr.equals("") || pwdStr.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			} else {
				initManager(telStr, pwdStr);
			}
			break;
		case R.id.login_regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		// Any other id, such as login_back or change_back, closes the screen without setting a
		// result.
		default:// 返回
			finish();
			break;
		}
	}

	private void initManager(String telStr, String pwdStr) {
		if (Util.getNetStatement(getApplicationContext())) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("tel", telStr);
			params.put("pwd", pwdStr);
			client.get("http://www.parttime.example/login.asp?" + params.toString(), new MyHttpHandler());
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
				// A reply without a login key makes getInt throw JSONException, which is only
				// printed: no toast is shown and nothing is stored.
				if (obj.getInt("login") == 1) {
					Util.writeShare(getApplicationContext(), "login", "true");
					// The id is stored as a string, e.g. 7 becomes "7", because Util only reads
					// and writes string preferences.
					Util.writeShare(getApplicationContext(), "userId", obj.getInt("ID") + "");
					Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
					setResult(3, new Intent());
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "手机号或密码错误", Toast.LENGTH_SHORT).show();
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
