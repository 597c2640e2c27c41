/*
 * Collects everything gathered for one report submission: the template name and id, report values,
 * image count and image URIs, part data and parts list, signature path, content groups, and a
 * finished flag. It is a plain container with one all-field constructor and one accessor pair per
 * field. No method here checks or links fields to each other, so related values such as the image
 * count and the URI list must be kept consistent by the code that fills them.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 存放报告提交数据
 */
public class ReportSubmitVo {
    private String               templateName;
    private String               reportTemplatedId;
    /**
     * A single String despite the plural name, so any list structure is carried inside the text
     * and parsed elsewhere.
     */
    private String               reportValueList;
    /**
     * Held as text and never derived from imgUriList here. For example, after adding three URIs
     * this still shows whatever count was last set.
     */
    private String               imageCount;
    /**
     * Text form of part data, kept next to the typed partsList. The two are independent fields,
     * and nothing here keeps them in step.
     */
    private String               partData;
    private ArrayList<String>    imgUriList;
    /**
     * Path string for the signature. It stays null until a constructor or setter provides it.
     */
    private String               signNamePath;
    /**
     * Defaults to false when the no-argument constructor is used, while every other field starts
     * as null.
     */
    private boolean              isFinished = false;
    private ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList;
    private ArrayList<PartsDataPartBaseVo> partsList;

    public ReportSubmitVo() {
    }

    /**
     * Stores each argument directly. The three lists are shared with the caller, so later changes
     * to them are visible through this object.
     */
    public ReportSubmitVo(String templateName, String reportTemplatedId, String reportValueList, String imageCount,
                          String partData, ArrayList<String> imgUriList, String signNamePath, boolean isFinished,
                          ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList,
                          ArrayList<PartsDataPartBaseVo> partsList) {
        this.templateName = templateName;
        this.reportTemplatedId = reportTemplatedId;
        this.reportValueList = reportValueList;
        this.imageCount = imageCount;
        this.partData = partData;
        this.imgUriList = imgUriList;
        this.signNamePath = signNamePath;
        this.isFinished = isFinished;
        this.contentList = contentList;
        this.partsList = partsList;
    }

    /**
     * The superclass here is Object. Cloning will therefore throw CloneNotSupportedException,
     * because this class does not implement Cloneable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Delegates to Object, so two submissions are equal only if they are the same instance,
        // even when every field matches.
        return super.equals(o);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public int hashCode() {
        // Matches the identity-based equals, so hashing uses the object's identity rather than its
        // field values.
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Quotes the String fields but prints the lists through their own toString. A null list
        // appears as null, without quotes.
        return "ReportSubmitVo{" +
                "templateName='" + templateName + '\'' +
                ", reportTemplatedId='" + reportTemplatedId + '\'' +
                ", reportValueList='" + reportValueList + '\'' +
                ", imageCount='" + imageCount + '\'' +
                ", partData='" + partData + '\'' +
                ", imgUriList=" + imgUriList +
                ", signNamePath='" + signNamePath + '\'' +
                ", isFinished=" + isFinished +
                ", contentList=" + contentList +
                ", partsList=" + partsList +
                '}';
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getReportTemplatedId() {
        return reportTemplatedId;
    }

    public void setReportTemplatedId(String reportTemplatedId) {
        this.reportTemplatedId = reportTemplatedId;
    }

    public String getReportValueList() {
        return reportValueList;
    }

    public void setReportValueList(String reportValueList) {
        this.reportValueList = reportValueList;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getPartData() {
        return partData;
    }

    public void setPartData(String partData) {
        this.partData = partData;
    }

    public ArrayList<String> getImgUriList() {
        return imgUriList;
    }

    public void setImgUriList(ArrayList<String> imgUriList) {
        this.imgUriList = imgUriList;
    }

    public String getSignNamePath() {
        return signNamePath;
    }

    public void setSignNamePath(String signNamePath) {
        this.signNamePath = signNamePath;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * The parameter name differs from the field, so the plain assignment still sets the field
     * without needing this.
     */
    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public ArrayList<OrderDetailWriteReportDetailDataGroupVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList) {
        this.contentList = contentList;
    }

    public ArrayList<PartsDataPartBaseVo> getPartsList() {
        return partsList;
    }

    public void setPartsList(ArrayList<PartsDataPartBaseVo> partsList) {
        this.partsList = partsList;
    }
}
