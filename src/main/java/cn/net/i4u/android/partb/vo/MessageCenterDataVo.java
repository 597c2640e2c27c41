/*
 * Holds one list of MessageCenterItemVo entries; the getter hands back the stored list itself, so
 * callers share it with this object.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class MessageCenterDataVo {

    /**
     * Null until set through the constructor or setMessageList.
     */
    private ArrayList<MessageCenterItemVo> messageList;

    public MessageCenterDataVo() { }

    public MessageCenterDataVo(ArrayList<MessageCenterItemVo> messageList) {
        this.messageList = messageList;
    }

    public ArrayList<MessageCenterItemVo> getMessageList() {
        return this.messageList;
    }

    public void setMessageList(ArrayList<MessageCenterItemVo> messageList) {
        this.messageList = messageList;
    }
}
