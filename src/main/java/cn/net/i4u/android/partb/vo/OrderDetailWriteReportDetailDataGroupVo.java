/*
 * Names one group and holds its list of report property entries;
 * OrderDetailWriteReportDetailDataVo keeps a list of these groups, giving a two-level structure of
 * groups, then properties.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class OrderDetailWriteReportDetailDataGroupVo {
    /**
     * A free string; nothing enforces uniqueness among the groups in the parent list.
     */
    private String    name;
    private ArrayList<OrderDetailWriteReportDetailDataGroupReportPropertyVo> reportPropertyList;

    public OrderDetailWriteReportDetailDataGroupVo() {
    }

    public OrderDetailWriteReportDetailDataGroupVo(String name, ArrayList<OrderDetailWriteReportDetailDataGroupReportPropertyVo> reportPropertyList) {
        this.name = name;
        this.reportPropertyList = reportPropertyList;
    }

    @Override
    public String toString() {
        // Example: name "g" with an empty list prints OrderDetailWriteReportDetailDataGroupVo
        // [name=g, reportPropertyList=[]]; a null list prints as reportPropertyList=null.
        return "OrderDetailWriteReportDetailDataGroupVo [name=" + name + ", reportPropertyList=" + reportPropertyList + "]";
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<OrderDetailWriteReportDetailDataGroupReportPropertyVo> getReportPropertyList() {
        return this.reportPropertyList;
    }

    public void setReportPropertyList(ArrayList<OrderDetailWriteReportDetailDataGroupReportPropertyVo> reportPropertyList) {
        this.reportPropertyList = reportPropertyList;
    }
}
