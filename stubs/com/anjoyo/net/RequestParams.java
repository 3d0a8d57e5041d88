/*
 * Stand-in for the app's copy of the android-async-http request parameters: loopj's RequestParams
 * 1.4.9, whose toString() gives the query string "key=value&key=value".
 */
package com.anjoyo.net;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
