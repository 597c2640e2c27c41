/*
 * Offers the same request helpers as HttpClientUtil, but on a separate shared AsyncHttpClient that
 * uses port 443 for both the http and https schemes. A plain http url without an explicit port
 * therefore goes to 443. Because the instance is separate, headers added through
 * HttpClientUtil.setBasicAuth are not sent here, and cancelRequest cancels only this client's
 * requests. Targets are built from ConfigUtil.SERVER, which this class reads but never changes,
 * except for the image get (SERVER_IMAGE) and the methods that take a complete url.
 */
package cn.net.i4u.android.util;

import android.content.Context;
import android.util.Log;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * @fileName HttpsClientUtil.java
 * @content 使用loopj-android-async-http
 */
public class HttpsClientUtil {
	
	private static final String TAG = "HttpsClientUtil";

	/**
	 * The first port serves http and the second https; both are 443 here.
	 */
	private static AsyncHttpClient asyncClient = new AsyncHttpClient(false, 443, 443); // http和https的端口都可以在此设置
	
	static{
		asyncClient.setUserAgent("android-async-http/1.4.6 (http://loopj.com/android-async-http)");// 设置User-Agent
		/**
		 * 设置请求超时时间，单位（毫秒）
		 */
		asyncClient.setTimeout(20*1000);// 20秒
	}
	
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		asyncClient.get(ConfigUtil.SERVER + url, responseHandler);
		Log.i(TAG,ConfigUtil.SERVER + url);
	}
	/**
	 * 请求网络图片
	 */
	public static void get(Context context,String url, AsyncHttpResponseHandler responseHandler) {
		asyncClient.get(context,ConfigUtil.SERVER_IMAGE + url, responseHandler);
	}
	
	/**
	 * get请求,带参数访问.
	 * @param url 不带参数的url
	 * @param params 参数
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		asyncClient.get(ConfigUtil.SERVER + url, params, responseHandler);
		Log.i(TAG,ConfigUtil.SERVER + url);
	}
	
	public static void get(Context context,String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The url is used unchanged, so callers pass the full address.
		asyncClient.get(context,url, params, responseHandler);
		LogTrace.i(TAG, "get", "url="+url);
	}
	
	public static void downLoadAPK(Context context,String url,AsyncHttpResponseHandler responseHandler){
		asyncClient.get(context,url, responseHandler);
		LogTrace.i(TAG, "get", "url="+url);
	}
	
	/**	下载文件
	 */
	public static void downLoadFile(Context context,String url,AsyncHttpResponseHandler responseHandler){
		asyncClient.get(context,ConfigUtil.SERVER + url, responseHandler);
		Log.i(TAG,ConfigUtil.SERVER + url);
	}
	
	public static void postDownLoad(Context context,String url,StringEntity entity, AsyncHttpResponseHandler responseHandler){
		asyncClient.post(context,ConfigUtil.SERVER + url, entity, "application/json;charset=UTF-8", responseHandler);
		Log.i(TAG,ConfigUtil.SERVER + url);
	}
	
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		asyncClient.post(ConfigUtil.SERVER + url, params, responseHandler);
	}
	
	public static void post(Context context,RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Posts straight to ConfigUtil.SERVER, without a path.
		asyncClient.post(context,ConfigUtil.SERVER, params, responseHandler);
	}

	public static void post(Context context, String url, String data, AsyncHttpResponseHandler responseHandler) {
		StringEntity entity;
		try {
			// On an encoding failure nothing is posted and the handler gets no callback.
			entity = new StringEntity(data, "UTF-8");
			entity.setContentType("application/json;charset=UTF-8");
			
			asyncClient.post(context,ConfigUtil.SERVER + url, entity, "application/json; charset=utf-8", responseHandler);
			LogTrace.i(TAG, "post", "url="+ConfigUtil.SERVER+url);
			LogTrace.i(TAG, "post", "json body = "+data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void post1(Context context, String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		StringEntity entity;
		try {
			entity = new StringEntity(data, "UTF-8");
			entity.setContentType("application/json;charset=UTF-8");
			// Sends to url exactly as given, not under ConfigUtil.SERVER.
			asyncClient.post(context, url, entity, "application/json; charset=utf-8", responseHandler);
			LogTrace.i(TAG, "post", "url="+url);
			LogTrace.i(TAG, "post", "json body = "+data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void cancelRequest(Context context) {
		// Also interrupts requests for this Context that are already in progress.
		asyncClient.cancelRequests(context, true);
	}
}
