/*
 * Mutable detail record for one work task: twenty-seven string fields, three lists (organizer
 * entries, workflow entries, error category strings) and one service object. Each field is set by
 * the full constructor or its own setter, and none is validated or defaulted, so a missing value
 * stays null. equals and hashCode come from Object, so two details are equal only when they are
 * the same instance. toString walks every field, nested lists included, for logging.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class OrderDetailDataVo {
    /**
     * Eight of these fields share names with OrderDataWorkTaskListVo (workTaskId, workTaskStatus,
     * clientName, deviceSn, deviceName, workTaskCode, createTime, workTaskComment); nothing here
     * copies values between the two, so a caller building one from the other must copy each field.
     */
    private String workTaskId;
    private String workTaskStatus;
    private String clientName;
    private String deviceSn;
    private String deviceName;
    private String workTaskCode;
    /**
     * Plain strings; no date parsing or ordering check between createTime and estimateDate happens
     * in this class.
     */
    private String createTime;
    private String estimateDate;
    private String workTaskComment;
    /**
     * Contact fields are free text; tel is not checked for format or length.
     */
    private String contacts;
    private String tel;
    private String address;
    private String source;
    private String clientId;
    private String deviceId;
    /**
     * upUser and createUser each have code, role and name fields, agent has only name and role,
     * and userCode stands alone; each is set separately, so nothing here keeps the parts of one
     * group consistent.
     */
    private String upUserCode;
    private String upUserRole;
    private String upUserName;
    private String createUserCode;
    private String createUserRole;
    private String createUserName;
    private String userCode;
    private String agentName;
    private String agentRole;
    private String serviceType;
    private String wtQrCode;
    /**
     * Stored as a single raw string; any splitting into parts is left to the caller.
     */
    private String lbs;
    /**
     * Both lists hold references supplied by the caller; the getters return the same lists, so
     * adding to getOrganizer() or getWorkflow() changes this record.
     */
    private ArrayList<OrderDetailDataOrganizerVo> organizer;
    private ArrayList<OrderDetailDataWorkflowVo> workflow;
    /**
     * Strings only; duplicates and order are kept as supplied, since ArrayList neither removes
     * duplicates nor sorts.
     */
    private ArrayList<String> errorCategoryList;
    /**
     * A single nested object, not a list; null when no service data has been set.
     */
    private OrderDetailDataServiceVo service;

    public OrderDetailDataVo() {
    }

    /**
     * Delegates to Object.clone; being protected, it is reachable only from subclasses and this
     * package.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Identity equality: a detail equals only itself, even if another instance carries the same
     * workTaskId.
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
     * Identity hash paired with the identity equals, so maps keyed by details find only the same
     * instance.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // String fields print inside single quotes, nested values without; organizer prints as
        // ArrayList's bracketed list of each entry's toString, e.g.
        // organizer=[OrderDetailDataOrganizerVo [xbName=a, xbRole=b]], and a null list prints as
        // organizer=null. contacts, tel and address are included, so this output carries contact
        // details into wherever it is logged.
        return "OrderDetailDataVo{" +
                "workTaskId='" + workTaskId + '\'' +
                ", workTaskStatus='" + workTaskStatus + '\'' +
                ", clientName='" + clientName + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", workTaskCode='" + workTaskCode + '\'' +
                ", createTime='" + createTime + '\'' +
                ", estimateDate='" + estimateDate + '\'' +
                ", workTaskComment='" + workTaskComment + '\'' +
                ", contacts='" + contacts + '\'' +
                ", tel='" + tel + '\'' +
                ", address='" + address + '\'' +
                ", source='" + source + '\'' +
                ", clientId='" + clientId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", upUserCode='" + upUserCode + '\'' +
                ", upUserRole='" + upUserRole + '\'' +
                ", upUserName='" + upUserName + '\'' +
                ", createUserCode='" + createUserCode + '\'' +
                ", createUserRole='" + createUserRole + '\'' +
                ", createUserName='" + createUserName + '\'' +
                ", userCode='" + userCode + '\'' +
                ", agentName='" + agentName + '\'' +
                ", agentRole='" + agentRole + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", wtQrCode='" + wtQrCode + '\'' +
                ", lbs='" + lbs + '\'' +
                ", organizer=" + organizer +
                ", workflow=" + workflow +
                ", errorCategoryList=" + errorCategoryList +
                ", service=" + service +
                '}';
    }

    /**
     * Each getter and setter below touches one field with no checks or conversions, in the order
     * the fields are declared.
     */
    public String getWorkTaskId() {
        return workTaskId;
    }

    public void setWorkTaskId(String workTaskId) {
        this.workTaskId = workTaskId;
    }

    public String getWorkTaskStatus() {
        return workTaskStatus;
    }

    public void setWorkTaskStatus(String workTaskStatus) {
        this.workTaskStatus = workTaskStatus;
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

    public String getWorkTaskCode() {
        return workTaskCode;
    }

    public void setWorkTaskCode(String workTaskCode) {
        this.workTaskCode = workTaskCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEstimateDate() {
        return estimateDate;
    }

    public void setEstimateDate(String estimateDate) {
        this.estimateDate = estimateDate;
    }

    public String getWorkTaskComment() {
        return workTaskComment;
    }

    public void setWorkTaskComment(String workTaskComment) {
        this.workTaskComment = workTaskComment;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUpUserCode() {
        return upUserCode;
    }

    public void setUpUserCode(String upUserCode) {
        this.upUserCode = upUserCode;
    }

    public String getUpUserRole() {
        return upUserRole;
    }

    public void setUpUserRole(String upUserRole) {
        this.upUserRole = upUserRole;
    }

    public String getUpUserName() {
        return upUserName;
    }

    public void setUpUserName(String upUserName) {
        this.upUserName = upUserName;
    }

    public String getCreateUserCode() {
        return createUserCode;
    }

    public void setCreateUserCode(String createUserCode) {
        this.createUserCode = createUserCode;
    }

    public String getCreateUserRole() {
        return createUserRole;
    }

    public void setCreateUserRole(String createUserRole) {
        this.createUserRole = createUserRole;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentRole() {
        return agentRole;
    }

    public void setAgentRole(String agentRole) {
        this.agentRole = agentRole;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Returns the stored string unchanged; no decoding happens here.
     */
    public String  getWtQrCode() {
        return this.wtQrCode;
    }

    public void setWtQrCode(String wtQrCode) {
        this.wtQrCode = wtQrCode;
    }

    public String getLbs() {
        return lbs;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    /**
     * Returns the live list, not a copy, as do the workflow and error category getters.
     */
    public ArrayList<OrderDetailDataOrganizerVo> getOrganizer() {
        return organizer;
    }

    public void setOrganizer(ArrayList<OrderDetailDataOrganizerVo> organizer) {
        this.organizer = organizer;
    }

    public ArrayList<OrderDetailDataWorkflowVo> getWorkflow() {
        return workflow;
    }

    public void setWorkflow(ArrayList<OrderDetailDataWorkflowVo> workflow) {
        this.workflow = workflow;
    }

    public ArrayList<String> getErrorCategoryList() {
        return errorCategoryList;
    }

    public void setErrorCategoryList(ArrayList<String> errorCategoryList) {
        this.errorCategoryList = errorCategoryList;
    }

    public OrderDetailDataServiceVo getService() {
        return service;
    }

    public void setService(OrderDetailDataServiceVo service) {
        this.service = service;
    }

    /**
     * Parameter order follows field declaration order exactly, thirty-one arguments in all;
     * twenty-seven adjacent Strings mean a swapped pair compiles without error, so match call
     * sites against the field list above. References to the three lists and the service object are
     * stored, not copied.
     */
    public OrderDetailDataVo(String workTaskId, String workTaskStatus, String clientName, String deviceSn, String deviceName, String workTaskCode, String createTime, String estimateDate, String workTaskComment, String contacts, String tel, String address, String source, String clientId, String deviceId, String upUserCode, String upUserRole, String upUserName, String createUserCode, String createUserRole, String createUserName, String userCode, String agentName, String agentRole, String serviceType, String wtQrCode, String lbs, ArrayList<OrderDetailDataOrganizerVo> organizer, ArrayList<OrderDetailDataWorkflowVo> workflow, ArrayList<String> errorCategoryList, OrderDetailDataServiceVo service) {
        this.workTaskId = workTaskId;
        this.workTaskStatus = workTaskStatus;
        this.clientName = clientName;
        this.deviceSn = deviceSn;
        this.deviceName = deviceName;
        this.workTaskCode = workTaskCode;
        this.createTime = createTime;
        this.estimateDate = estimateDate;
        this.workTaskComment = workTaskComment;
        this.contacts = contacts;
        this.tel = tel;
        this.address = address;
        this.source = source;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.upUserCode = upUserCode;
        this.upUserRole = upUserRole;
        this.upUserName = upUserName;
        this.createUserCode = createUserCode;
        this.createUserRole = createUserRole;
        this.createUserName = createUserName;
        this.userCode = userCode;
        this.agentName = agentName;
        this.agentRole = agentRole;
        this.serviceType = serviceType;
        this.wtQrCode = wtQrCode;
        this.lbs = lbs;
        this.organizer = organizer;
        this.workflow = workflow;
        this.errorCategoryList = errorCategoryList;
        this.service = service;
    }
}
