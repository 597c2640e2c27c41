/*
 * Started service that, when the device is online and external storage is mounted, posts every
 * file in the crash-log directory to the server in one request, along with the session's login
 * name and encrypted password, and then stops. Each path that cannot upload (offline, storage not
 * mounted, missing or empty directory, no stored credentials, or FileNotFoundException) ends in
 * stopSelf, and both HTTP callbacks stop it too. onBind returns null, so the service cannot be
 * bound. Private helpers also read and cap per-file text, post it, collect names ending in "log",
 * delete a file and pull a status out of JSON.
 */
package cn.net.i4u.android.partb.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.NetworkState;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.StringUtil;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogDataService extends Service {
	private static final String TAG = "UploadLogDataService";
	private int logFileCounts;
	/**
	 * readFile joins this path directly with a file name, so the path must end with a separator.
	 */
	private String logPath = SDCardFileUtils.getSDCardPathCrash();
	/**
	 * Filled by getFileDir and read by readFiles.
	 */
	private ArrayList<String> logFileName;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		logFileName = new ArrayList<String>();
		// Without a network the service stops at once, before any storage or file access.
		if (NetworkState.getNetworkState(this)) {
			getLogFiles();
		}else{
			this.stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "ondestroy");
	}


	private void getLogFiles() {
        String sdStatus = Environment.getExternalStorageState();
        // Log files are only touched while external storage is mounted; otherwise the service
        // stops.
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            stopSelf();
            return;
        }
        File logDir = new File(logPath);
        File[] files=logDir.listFiles();
        // listFiles returns null when the path is not a readable directory; both null and an empty
        // array fall through to stopSelf.
        if(files!=null){
            if (files.length > 0) {
                try {
                    // Once the request is posted, stopping is left to its callbacks, which is why
                    // the return skips the final stopSelf.
                    uploadLogFile(files);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    stopSelf();
                }
                return;
            }
        }
        stopSelf();
	}

	/**
	 * 收集日志目录下以log结尾的文件名
	 */
	private void getFileDir() {
        File logDir = new File(logPath);
        File[] files=logDir.listFiles();
        if(files!=null){
            for (int i = 0; i < files.length; i++) {
                // Matches any absolute path ending in "log", for example "a.log"; only the bare
                // name is stored, and readFile adds logPath back.
                if (files[i].getAbsolutePath().endsWith("log")) {
                    logFileName.add(files[i].getName());
                    Log.i(TAG, "myFilePath=" + files[i].getName());
                }
            }
        }
	}
	
	private void readFiles(){
		// logFileCounts records how many files were found; with none, the service stops.
		if(logFileName.size()!=0){
			logFileCounts = logFileName.size();
			for (int i = 0; i < logFileName.size(); i++) {
				String data = readFile(logFileName.get(i));
				// Each file's text is read and then handed to uploadData; results come back
				// through that method's handler callbacks, not through this loop.
				uploadData(data, i);
			}
		}else{
			this.stopSelf();
		}
	}
	
	private String readFile(String fileName){
		String res = "";
        try{
            FileInputStream fin = new FileInputStream(logPath+fileName);
            // available() is taken as the file size, and the whole file is read with one read call
            // into a buffer of that size.
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            // After UTF-8 decoding, newlines are removed so the text becomes a single line.
            res=res.replaceAll("\n", "");
            fin.close();     
        }catch(Exception e){
            e.printStackTrace();
        }
        // The text is capped at 1000 characters; a 2500-character file returns only its first
        // 1000.
        if(res.length()>1000){
        	res=res.substring(0, 1000);
        }
        Log.i(TAG,"res lengh = "+res.length());
        return res;
	}
	
	private void uploadLogFile(File[] files) throws FileNotFoundException {		
		// The upload runs only when both the login name and the encrypted password are non-empty.
		if (!StringUtil.isEmpty(SessionVo.getDefault().getLoginName())
				&& !StringUtil.isEmpty(SessionVo.getDefault()
						.getLoginPassEncrypt())) {
			RequestParams params = new RequestParams();
			params.put("action", "uploadError");
			// loopj's RequestParams.put with a File array throws FileNotFoundException for a file
			// it cannot open; getLogFiles catches that and stops the service.
			params.put("errorFile", files);
			params.put("username", SessionVo.getDefault().getLoginName());
			params.put("password", SessionVo.getDefault()
					.getLoginPassEncrypt());
			// Success and failure both only log and then stop the service, so it lasts for exactly
			// one request.
			HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					Log.i(TAG, "onSuccess  message=" + content);
					UploadLogDataService.this.stopSelf();
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String message,
						Throwable throwable) {
					Log.i(TAG, "onFailure  message=" + message);
					UploadLogDataService.this.stopSelf();
				}
			});

		} else {
			stopSelf();
		}
	}
	
	private void uploadData(String data, int i) {
		RequestParams params = new RequestParams();
		params.put("action", "uploadError");
		params.put("loginCode", SessionVo.getDefault().getLoginName());
		// These callbacks only log; nothing here stops the service.
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				Log.i(TAG, "onSuccess  message=" + content);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String message,
					Throwable throwable) {
				Log.i(TAG, "onFailure  message=" + message);
			}
		});
	}
	
	/**
	 * Only an existing regular file is deleted; directories and missing paths are left alone.
	 */
	protected void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
	
	/**
	 * Returns a map with key "STATUS" only when the JSON has "status", otherwise null; for example
	 * {"status":"1"} gives {STATUS=1}. Malformed text throws JSONException from the JSONObject
	 * constructor.
	 */
	private Map<String, Object> parseJson(String str) throws JSONException {
		Map<String, Object> mapData = null;
		JSONObject jsonObj = new JSONObject(str);

		if (jsonObj != null) {
			if (jsonObj.has("status")) {
				String STATUS = jsonObj.getString("status");
				mapData = new TreeMap<String, Object>();
				mapData.put("STATUS", STATUS);
			} 
		}
		return mapData;
	}
	
}
