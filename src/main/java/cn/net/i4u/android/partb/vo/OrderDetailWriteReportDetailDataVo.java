/*
 * Top of the report-detail structure: a list of named groups, each carrying its own property list;
 * toString nests each group's output inside ArrayList's brackets.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class OrderDetailWriteReportDetailDataVo {
    /**
     * Stored by reference; null until set, and getGroup then returns null.
     */
    private ArrayList<OrderDetailWriteReportDetailDataGroupVo> group;

    public OrderDetailWriteReportDetailDataVo() {
    }

    public OrderDetailWriteReportDetailDataVo(ArrayList<OrderDetailWriteReportDetailDataGroupVo> group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return "OrderDetailWriteReportDetailDataVo [group=" + group + "]";
    }

    public ArrayList<OrderDetailWriteReportDetailDataGroupVo> getGroup() {
        return this.group;
    }

    public void setGroup(ArrayList<OrderDetailWriteReportDetailDataGroupVo> group) {
        this.group = group;
    }
}
