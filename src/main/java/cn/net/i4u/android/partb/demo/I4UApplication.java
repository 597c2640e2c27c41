/*
 * Application subclass that sets up ActiveAndroid, the image loader and, in the PRD config, the
 * crash handler at startup. It also keeps credentials, login data and push binding info in static
 * fields. The getters fill those fields on first use from SPUtil storage keys, so onCreate must
 * have set instance before any of them run.
 */
package cn.net.i4u.android.partb.demo;

import android.app.Application;
import android.graphics.Bitmap;

import cn.net.i4u.android.log.CrashHandler;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.vo.BPushVo;
import cn.net.i4u.android.partb.vo.UserLoginDataVo;
import cn.net.i4u.android.util.MD5;
import cn.net.i4u.android.util.SPUtil;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class I4UApplication extends Application{

	/**
	 * Set in onCreate and passed as the Context in every static storage call.
	 */
	private static I4UApplication instance;
	private static String loginName;
	private static String loginPass;
	private static String loginPassEncrypt;
	private static UserLoginDataVo userLoginDataVo = null; // 登陆后存储的客户端基础信息实体类
	private static BPushVo bPushVo;// 百度推送信息保存至本地（自定义）

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so the static getters have a context once startup code begins.
		instance = this;
        ActiveAndroid.initialize(this);

        //ImageLoader图片加载
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_noimage_photo_loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_noimage_photo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_noimage_photo_failure) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                         // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                           // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.ARGB_8888)       // 设置图片的解码类型
                .build();
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and at 200 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(200)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

        // The crash handler is installed only when ConfigUtil.isPRD is true.
        if (ConfigUtil.isPRD) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(instance);
        }
	}



    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

	public static I4UApplication getInstance() {
		return instance;
	}
	public static String getLoginName() {
		// Only a null field triggers a read; a stored empty string is cached and returned as is.
		if(loginName == null) {
			loginName = SPUtil.getDataFromLoacl(instance, "userName");
		}
		return loginName;
	}
	public static void setLoginName(String loginName) {
		I4UApplication.loginName = loginName;
	}
	public static String getLoginPass() {
		if(loginPass == null) {
			loginPass = SPUtil.getDataFromLoacl(instance, "passwd");
		}
		return loginPass;
	}

    // 获取MD5加密后的登陆密码
    public static String getLoginPassEncrypt() {
        if(loginPassEncrypt == null) {
            // Reads the same "passwd" key as getLoginPass; setLoginPassEncrypt changes only the
            // in-memory value.
            loginPassEncrypt = SPUtil.getDataFromLoacl(instance, "passwd");
        }
        return loginPassEncrypt;
    }

    // 设置MD5加密后的登陆密码
    public static void setLoginPassEncrypt(String pass) {
        // Stores the lowercase MD5 string of the given password.
        loginPassEncrypt = new MD5().getMD5ofStr(pass).toLowerCase();
    }

	public static void setLoginPass(String loginPass) {
		I4UApplication.loginPass = loginPass;
	}

	public static void setLoginInfo(String loginName, String loginPass) {
		I4UApplication.loginPass = loginPass;
		I4UApplication.loginName = loginName;
		// Updates the memory copies only; nothing is written to storage here.
		loginPassEncrypt = new MD5().getMD5ofStr(loginPass).toLowerCase();
	}

    // 获取用户登录基本信息
    public static UserLoginDataVo getUserLoginDataVo() {
        if(userLoginDataVo == null) {
            String loginData = SPUtil.getDataFromLoacl(instance, "i4u_user_login_data");
            // An empty stored string gives null and nothing is cached, so the next call reads
            // storage again.
            if(loginData.equals("")) {
                return null;
            } else {
                Gson gson = new Gson();
                userLoginDataVo = gson.fromJson(loginData, UserLoginDataVo.class);
                return userLoginDataVo;
            }
        } else {
            return userLoginDataVo;
        }
    }

    // 设置用户登录基本信息
    public static void setUserLoginDataVo(UserLoginDataVo userLoginDataVo) {
        // Memory only; callers that want the value to persist must also write
        // "i4u_user_login_data", as EmailEditActivity does.
        I4UApplication.userLoginDataVo = userLoginDataVo;
    }

	// 获取百度推送绑定后返回的结果（自定义）
	public static BPushVo getbPushVo() {
		if (bPushVo == null) {
			String bpushstring = SPUtil.getDataFromLoacl(instance, "baidu_push");
			if (bpushstring.equals("")) {
				return null;
			} else {
				Gson gson = new Gson();
				bPushVo = gson.fromJson(bpushstring, BPushVo.class);
				return bPushVo;
			}
		}else {
			return bPushVo;
		}
	}

	// 保存百度推送绑定后返回的结果（自定义）至本地
	public static void setbPushVo(BPushVo bPushVo) {
		I4UApplication.bPushVo = bPushVo;
		Gson gson = new Gson();
		// Caches the value and stores its JSON under "baidu_push", the key getbPushVo reads.
		SPUtil.insertDataToLoacl(instance, "baidu_push", gson.toJson(bPushVo));
	}

	// 密码过期后，清空用户信息
	public static void expiredPassClearData() {
		// Nulling the fields forces the next getter call to read storage, where the name and
		// password have just been set to empty strings.
		loginName = null;
		loginPass = null;
		loginPassEncrypt = null;
		SPUtil.insertDataToLoacl(instance, "userName", "");
		SPUtil.insertDataToLoacl(instance, "passwd", "");
	}
}
