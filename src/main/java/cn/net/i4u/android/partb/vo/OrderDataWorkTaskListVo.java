/*
 * Mutable row of nine string fields describing one work task, with a field-by-field toString for
 * logs. equals and hashCode fall back to Object, so identity decides equality and two rows holding
 * the same values remain distinct in sets and maps.
 */
package cn.net.i4u.android.partb.vo;

public class OrderDataWorkTaskListVo {
    private String workTaskId;
    private String clientName;
    private String deviceSn;
    private String deviceName;
    private String createSource;
    private String workTaskCode;
    private String workTaskStatus;
    private String workTaskComment;
    /**
     * Kept as raw text; no parsing or format check happens here.
     */
    private String createTime;

    public OrderDataWorkTaskListVo() {
    }

    /**
     * Delegates to Object.clone; being protected, it is reachable only from this package and
     * subclasses.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Identity comparison from Object: a row equals only itself, never a separately built row with
     * the same workTaskId.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Adds nothing beyond Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Identity hash from Object, matching the identity equals above; lookups with a copy of a row
     * will not find the original.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as ''; e.g. workTaskId "7" gives workTaskId='7'.
        return "OrderDataWorkTaskListVo{" +
                "workTaskId='" + workTaskId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", createSource='" + createSource + '\'' +
                ", workTaskCode='" + workTaskCode + '\'' +
                ", workTaskStatus='" + workTaskStatus + '\'' +
                ", workTaskComment='" + workTaskComment + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    public String getWorkTaskId() {
        return workTaskId;
    }

    public void setWorkTaskId(String workTaskId) {
        this.workTaskId = workTaskId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCreateSource() {
        return createSource;
    }

    public void setCreateSource(String createSource) {
        this.createSource = createSource;
    }

    public String getWorkTaskCode() {
        return workTaskCode;
    }

    public void setWorkTaskCode(String workTaskCode) {
        this.workTaskCode = workTaskCode;
    }

    public String getWorkTaskStatus() {
        return workTaskStatus;
    }

    public void setWorkTaskStatus(String workTaskStatus) {
        this.workTaskStatus = workTaskStatus;
    }

    public String getWorkTaskComment() {
        return workTaskComment;
    }

    public void setWorkTaskComment(String workTaskComment) {
        this.workTaskComment = workTaskComment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Parameter order matches field order; all nine are Strings, so a swapped pair compiles
     * silently.
     */
    public OrderDataWorkTaskListVo(String workTaskId, String clientName, String deviceSn, String deviceName, String createSource, String workTaskCode, String workTaskStatus, String workTaskComment, String createTime) {
        this.workTaskId = workTaskId;
        this.clientName = clientName;
        this.deviceSn = deviceSn;
        this.deviceName = deviceName;
        this.createSource = createSource;
        this.workTaskCode = workTaskCode;
        this.workTaskStatus = workTaskStatus;
        this.workTaskComment = workTaskComment;
        this.createTime = createTime;
    }
}
