/*
 * Sends HTTP requests through one shared AsyncHttpClient, set up once in the static block with a
 * fixed User-Agent and a 20-second timeout, so every caller shares its headers and settings. Most
 * methods prefix ConfigUtil.SERVER, which setSERVER rewrites, so setSERVER must run before
 * requests that depend on the project path. The image get uses ConfigUtil.SERVER_IMAGE, while get
 * with context and params, downLoadAPK and post1 use the url unchanged. Results arrive
 * asynchronously through the caller's AsyncHttpResponseHandler, and cancelRequest stops requests
 * tied to a Context.
 */
package cn.net.i4u.android.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * @fileName HttpClientUtil.java
 * @content 使用loopj-android-async-http
 */
public class HttpClientUtil {
	
	private static final String TAG = "HttpClientUtil";

	private static AsyncHttpClient asyncClient = new AsyncHttpClient(false, 80, 443); // http和https的端口都可以在此设置
	
	static{
		asyncClient.setUserAgent("android-async-http/1.4.6 (http://loopj.com/android-async-http)");// 设置User-Agent
		/**
		 * 设置请求超时时间，单位（毫秒）
		 */
		asyncClient.setTimeout(20*1000);// 20秒
	}
	
	/**
	 * Resets to RAWSERVER so that setSERVER appends to the raw address and not to a prefix added
	 * earlier.
	 */
	private static void clearSERVER(){
		ConfigUtil.SERVER = ConfigUtil.RAWSERVER;
	}
	
	/**
	 * 在原始服务器地址后拼接项目名
	 * @param prefix 项目名
	 */
	public static void setSERVER(String prefix){
		clearSERVER();
		// With RAWSERVER equal to R, setSERVER("api") gives R + "/api/", and a relative url "list"
		// then resolves to R + "/api/list"; a later setSERVER("v2") gives R + "/v2/", not R +
		// "/api//v2/".
		ConfigUtil.SERVER += "/"+prefix+"/";
	}
	
	/**
	 * 基本验证
	 * @param username 用户名
	 * @param password 密码
	 */
	public static void setBasicAuth(String username, String password){
		String auth = username+":"+password;// 拼接用户名和密码
		// The header is added to the shared client, so every later request from this class sends
		// it. NO_WRAP keeps the Base64 value on one header line, and getBytes uses the platform
		// default charset.
		asyncClient.addHeader("Authorization", "Basic "+Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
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
		// The url is used as given, without ConfigUtil.SERVER, so the caller passes the full
		// address.
		asyncClient.get(context,url, params, responseHandler);
		LogTrace.i(TAG, "get", "url="+url);
	}
	
	public static void downLoadAPK(Context context,String url,AsyncHttpResponseHandler responseHandler){
		// Also uses the url unchanged, unlike downLoadFile.
		asyncClient.get(context,url, responseHandler);
		Log.i(TAG,url);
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
		// Posts to ConfigUtil.SERVER itself, with no path appended.
		asyncClient.post(context,ConfigUtil.SERVER, params, responseHandler);
	}

	public static void post(Context context, String url, String data, AsyncHttpResponseHandler responseHandler) {
		StringEntity entity;
		try {
			// If UTF-8 is rejected, the exception is only printed, no request is sent and
			// responseHandler is never called.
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
			asyncClient.post(context, url, entity, "application/json; charset=utf-8", responseHandler);
			LogTrace.i(TAG, "post", "url="+url);
			LogTrace.i(TAG, "post", "json body = "+data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void cancelRequest(Context context) {
		// true also interrupts requests for this Context that are already running.
		asyncClient.cancelRequests(context, true);
	}
}
