/*
 * Stand-in for the app's copy of the android-async-http client under another package: a thin
 * class handing on to loopj's AsyncHttpClient 1.4.9. When the system properties
 * http.proxyHost/http.proxyPort are set, every request goes through that proxy; that is the
 * setting that points the app at the stand-in job-board server (stubs/jobboard).
 */
package com.anjoyo.net;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		String host = System.getProperty("http.proxyHost");
		if (host != null && !host.isEmpty()) {
			setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}
}
