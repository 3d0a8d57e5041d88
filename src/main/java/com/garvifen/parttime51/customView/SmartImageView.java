/*
 * ImageView that fetches a URL with an async HTTP client and shows the decoded bytes as its
 * bitmap.
 */
package com.garvifen.parttime51.customView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.anjoyo.net.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

/**
 * 在后台线程下载网络图片并显示
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		new AsyncHttpClient().get(url, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// decodeByteArray returns null for bytes it cannot decode, and setting a null
				// bitmap clears the image.
				setImageBitmap(BitmapFactory.decodeByteArray(body, 0, body.length));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			}
		});
	}
}
