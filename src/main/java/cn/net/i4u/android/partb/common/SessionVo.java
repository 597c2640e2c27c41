/*
 * Keeps the login name, both password forms and the user, reminder, task and apply-list data in
 * one shared instance that getDefault creates on first use. Each getter checks its own field, and
 * if it is null calls initSessionInfo. That method copies all seven values from I4UApplication's
 * stored login data and credentials into the shared instance. clearInfo drops the instance, so the
 * next getDefault returns an empty one that refills itself on its first read. reLogin refreshes
 * only the four data objects.
 */
package cn.net.i4u.android.partb.common;

import cn.net.i4u.android.partb.demo.I4UApplication;
import cn.net.i4u.android.partb.vo.ApplyListInfo;
import cn.net.i4u.android.partb.vo.RemindMessInfoVo;
import cn.net.i4u.android.partb.vo.UserInfoVo;
import cn.net.i4u.android.partb.vo.WorkTaskInfo;

/**
 * 临时session
 * 
 */
public class SessionVo {

	/**
	 * Null until the first getDefault call, and null again after clearInfo.
	 */
	private static SessionVo session = null;

	/**
	 * A fresh instance has every field null, so each getter pulls its value from I4UApplication
	 * the first time it is read.
	 */
	public static SessionVo getDefault(){
		if (session == null){
			session = new SessionVo();
		}
		return session;
	}

	private String loginName;
	private String loginPassEncrypt;
	private String LoginPass;

	//用户和任务数据
	private ApplyListInfo applyListInfo;
	private UserInfoVo userInfo;
	private RemindMessInfoVo remindMessInfo;
	private WorkTaskInfo workTaskInfo;

	public ApplyListInfo getApplyListInfo() {
		// One null field reloads all seven values, so a value set through a setter is replaced by
		// the application's copy whenever any other getter finds its field null.
		if (applyListInfo == null) {
			initSessionInfo();
		}
		return applyListInfo;
	}

	public void setApplyListInfo(ApplyListInfo applyListInfo) {
		this.applyListInfo = applyListInfo;
	}

	public UserInfoVo getUserInfo() {
		if (userInfo == null) {
			initSessionInfo();
		}
		return userInfo;
	}
	public void setUserInfo(UserInfoVo userInfo) {
		this.userInfo = userInfo;
	}
	public RemindMessInfoVo getRemindMessInfo() {
		if (remindMessInfo == null) {
			initSessionInfo();
		}
		return remindMessInfo;
	}
	public void setRemindMessInfo(RemindMessInfoVo remindMessInfo) {
		this.remindMessInfo = remindMessInfo;
	}

	public WorkTaskInfo getWorkTaskInfo() {
		if (workTaskInfo == null) {
			initSessionInfo();
		}
		return workTaskInfo;
	}
	public void setWorkTaskInfo(WorkTaskInfo workTaskInfo) {
		this.workTaskInfo = workTaskInfo;
	}
	public String getLoginName() {
		if (loginName == null) {
			initSessionInfo();
		}
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getLoginPassEncrypt() {
		if (loginPassEncrypt == null) {
			initSessionInfo();
		}
		return loginPassEncrypt;
	}
	public void setLoginPassEncrypt(String loginPassEncrypt) {
		this.loginPassEncrypt = loginPassEncrypt;
	}
	public String getLoginPass() {
		if (LoginPass == null) {
			initSessionInfo();
		}
		return LoginPass;
	}
	public void setLoginPass(String loginPass) {
		LoginPass = loginPass;
	}
	/**
	 * 清空用户信息
	 */
	public static void clearInfo(){
		// Callers holding the old instance keep its data; only later getDefault calls see the new,
		// empty one.
		session = null;
	}
	/**
	 * 从登录数据重新载入用户和任务数据
	 */
	public void reLogin(){
		// Leaves the login name and both password fields as they are; only the four data objects
		// are replaced.
		session.setUserInfo(I4UApplication.getUserLoginDataVo().getUserInfo());
		session.setRemindMessInfo(I4UApplication.getUserLoginDataVo().getRemindMessInfo());
		session.setWorkTaskInfo(I4UApplication.getUserLoginDataVo().getWorkTaskInfo());
		session.setApplyListInfo(I4UApplication.getUserLoginDataVo().getApplyListInfo());
	}

	public void initSessionInfo(){
		// Writes through the static session rather than this, so getDefault must have created it
		// first. A value that comes back null stays null, and its getter calls this method again
		// on every read.
		session.setUserInfo(I4UApplication.getUserLoginDataVo().getUserInfo());
		session.setRemindMessInfo(I4UApplication.getUserLoginDataVo().getRemindMessInfo());
		session.setWorkTaskInfo(I4UApplication.getUserLoginDataVo().getWorkTaskInfo());
		session.setApplyListInfo(I4UApplication.getUserLoginDataVo().getApplyListInfo());
		session.setLoginName(I4UApplication.getLoginName());
		session.setLoginPassEncrypt(I4UApplication.getLoginPassEncrypt());
		session.setLoginPass(I4UApplication.getLoginPass());
		
	}

}
