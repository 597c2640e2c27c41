/*
 * Wraps a list of OrderDetailReportTemplateDataReportListVo entries; toString delegates to
 * ArrayList, so its output depends on each entry's own toString.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class OrderDetailReportTemplateDataVo {
    /**
     * Null after the no-argument constructor; getReportList then returns null, so guard before
     * iterating.
     */
    private ArrayList<OrderDetailReportTemplateDataReportListVo> reportList;

    public OrderDetailReportTemplateDataVo() {
    }

    public OrderDetailReportTemplateDataVo(ArrayList<OrderDetailReportTemplateDataReportListVo> reportList) {
        this.reportList = reportList;
    }

    @Override
    public String toString() {
        return "OrderDetailReportTemplateDataVo [reportList=" + reportList + "]";
    }

    public ArrayList<OrderDetailReportTemplateDataReportListVo> getReportList() {
        return this.reportList;
    }

    public void setReportList(ArrayList<OrderDetailReportTemplateDataReportListVo> reportList) {
        this.reportList = reportList;
    }

}
