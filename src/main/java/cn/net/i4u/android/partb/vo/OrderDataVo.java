/*
 * Wraps the list of OrderDataWorkTaskListVo rows; toString prints the label OrderMineDataVo
 * followed by ArrayList's bracketed form of each row's own toString.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class OrderDataVo {

    /**
     * Null after the no-argument constructor, which toString then prints as workTaskList=null.
     */
    private ArrayList<OrderDataWorkTaskListVo> workTaskList;

    public OrderDataVo() {
    }

    public OrderDataVo(ArrayList<OrderDataWorkTaskListVo> workTaskList) {
        this.workTaskList = workTaskList;
    }

    @Override
    public String toString() {
        return "OrderMineDataVo [workTaskList=" + workTaskList + "]";
    }

    public ArrayList<OrderDataWorkTaskListVo> getWorkTaskList() {
        return this.workTaskList;
    }

    public void setWorkTaskList(ArrayList<OrderDataWorkTaskListVo> workTaskList) {
        this.workTaskList = workTaskList;
    }
}
