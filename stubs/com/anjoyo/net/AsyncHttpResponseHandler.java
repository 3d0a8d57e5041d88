/*
 * Stand-in for the app's copy of the android-async-http response handler: it hands on to loopj's
 * TextHttpResponseHandler 1.4.9 and keeps the old callbacks onStart(), onSuccess(String),
 * onFailure(Throwable, String) and onFinish(), delivered on the thread that made the request.
 */
package com.anjoyo.net;

import cz.msebera.android.httpclient.Header;

public class AsyncHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onSuccess(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		onFailure(throwable, responseString);
	}
}
