/*
 * Feedback and contact screen. Two rows open the phone dialer, and the submit button validates the
 * typed opinion and contact value before sending both as query parameters of a GET request.
 * onClick fills the info and email fields just before initManager reads them, so the request
 * carries what the user typed at that moment. The response handler reads a JSON verdict and
 * reports the outcome with a toast.
 */
package com.garvifen.parttime51.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.baidu.mobstat.StatService;
import com.example.parttime51.R;
import com.garvifen.parttime51.util.Util;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView joinus, commit;
	private LinearLayout adput, bussiness;
	/**
	 * info holds the trimmed opinion text. email holds the trimmed contact value, which may be an
	 * address or a number, and is kept only once validation passes.
	 */
	private String info, email;
	private EditText opinion, userEmail;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus_layout);
		initViews();
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.contact_back);
		joinus = (TextView) findViewById(R.id.contact_joinus);
		adput = (LinearLayout) findViewById(R.id.contact_adput);
		bussiness = (LinearLayout) findViewById(R.id.contact_bussiness);
		opinion = (EditText) findViewById(R.id.contact_opinion);
		userEmail = (EditText) findViewById(R.id.contact_usercontact);
		commit = (TextView)findViewById(R.id.contact_commit);

		back.setOnClickListener(this);
		joinus.setOnClickListener(this);
		adput.setOnClickListener(this);
		bussiness.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.contact_back:
			finish();
			break;
		case R.id.contact_bussiness:
			// ACTION_DIAL only fills in the number in the dialer and does not place the call, so
			// no call permission is involved.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + "12345678900"));
			// 启动
			startActivity(phoneIntent);

			break;
		case R.id.contact_adput:
			Intent phoneIntentad = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + "12345678900"));
			// 启动
			startActivity(phoneIntentad);
			break;
		case R.id.contact_commit:
			// An empty or whitespace-only opinion is refused before the contact value is checked.
			if(!(opinion.getText().toString().trim()).equals("")){
				// Because matches() is used, the whole value must be 6 to 11 digits: "123456"
				// passes, while "12345" and "12a456" fail.
				Pattern p=Pattern.compile("([0-9]{6,11})$");
				Pattern p2=Pattern.compile("^[a-z0-9A-Z]([a-z0-9A-Z]|[-|\\.][a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
				email = userEmail.getText().toString().trim();
				boolean b1 = p.matcher(email).matches();
				boolean b2 = p2.matcher(email).matches();
				// Matching either pattern is enough; failing both stops before any request is
				// sent.
				if(!b1&&!b2){
					Toast.makeText(getApplicationContext(), "请输入正确的邮箱或QQ号码", Toast.LENGTH_SHORT).show();
					return;
				}
				info = opinion.getText().toString().trim();
				initManager();
			}else{
				Toast.makeText(getApplicationContext(), "请输入您的意见", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}

	}

	private void initManager() {
		if(Util.getNetStatement(getApplicationContext())){
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("email", email);
			params.put("info", info);
			// RequestParams.toString builds the query string appended to the URL, so the server
			// receives both values as GET parameters.
			client.get("http://www.jobboard.example/guest.asp?" + params.toString(),
					new MyHttpHandler());
		}else{
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	class MyHttpHandler extends AsyncHttpResponseHandler {

		public void onStart() {
			super.onStart();
		}

		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// A missing "pub" key or a body that is not JSON falls into the catch and counts
				// as a failure.
				JSONObject object = new JSONObject(content);
				int state = object.getInt("pub");
				// A "pub" of 1 closes the screen; any other answer keeps it open for another try.
				if(state==1){
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Reached on network or HTTP errors; the form keeps its text.
		 */
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "网络连接失败",
					Toast.LENGTH_LONG).show();

		}

		public void onFinish() {
			super.onFinish();
		}
	}
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the statistics service in step with the activity
		// lifecycle.
		StatService.onPause(this);

	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

	}
}
