/*
 * Carries the user info, a version string, reminder info, work task info, apply list info and a
 * logo string. It is a plain container whose fields are filled either by the six-argument
 * constructor or one by one through the setters. The equals, hashCode, clone and finalize
 * overrides only pass through to Object, so these objects compare by identity.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 用户登录返回数据的Vo
 */
public class UserLoginDataVo {
    /**
     * Each of the object-typed fields can be null when the no-argument constructor is used, so
     * callers should check them before dereferencing.
     */
    private UserInfoVo      userInfo;
    /**
     * Kept as text. Any comparison against another version must be done by the caller.
     */
    private String          version;
    private RemindMessInfoVo remindMessInfo;
    private WorkTaskInfo    workTaskInfo;
    private ApplyListInfo   applyListInfo;
    /**
     * Logo reference held as a plain string. Nothing here checks its format.
     */
    private String          logo;

    public UserLoginDataVo() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // This throws CloneNotSupportedException, because the class does not implement Cloneable.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Identity comparison, so two results built from the same data are not equal.
        return super.equals(o);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Quotes version and logo, while nested objects appear through their own toString or as
        // null.
        return "UserLoginDataVo{" +
                "userInfo=" + userInfo +
                ", version='" + version + '\'' +
                ", remindMessInfo=" + remindMessInfo +
                ", workTaskInfo=" + workTaskInfo +
                ", applyListInfo=" + applyListInfo +
                ", logo='" + logo + '\'' +
                '}';
    }

    public UserInfoVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoVo userInfo) {
        this.userInfo = userInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public RemindMessInfoVo getRemindMessInfo() {
        return remindMessInfo;
    }

    public void setRemindMessInfo(RemindMessInfoVo remindMessInfo) {
        this.remindMessInfo = remindMessInfo;
    }

    public WorkTaskInfo getWorkTaskInfo() {
        return workTaskInfo;
    }

    public void setWorkTaskInfo(WorkTaskInfo workTaskInfo) {
        this.workTaskInfo = workTaskInfo;
    }

    public ApplyListInfo getApplyListInfo() {
        return applyListInfo;
    }

    public void setApplyListInfo(ApplyListInfo applyListInfo) {
        this.applyListInfo = applyListInfo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Assigns all six fields directly, keeping the caller's references.
     */
    public UserLoginDataVo(UserInfoVo userInfo, String version, RemindMessInfoVo remindMessInfo, WorkTaskInfo workTaskInfo, ApplyListInfo applyListInfo, String logo) {
        this.userInfo = userInfo;
        this.version = version;
        this.remindMessInfo = remindMessInfo;
        this.workTaskInfo = workTaskInfo;
        this.applyListInfo = applyListInfo;
        this.logo = logo;
    }
}
