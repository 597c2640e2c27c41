/*
 * Feeds a two-level ExpandableListView of device information: each group is a DeviceTotalInfoVo
 * shown by its name, and its children are the DeviceInfosVo entries from getInfos. A child row
 * shows a required marker, a title, a value and an edit arrow. The arrow depends on the entry's
 * clickable flag, on the user role read once when the adapter is built, and on the allowEdit flag
 * read from SessionVo on every bind. For three titles matched against string resources, the value
 * cell shows a set or collected status instead of the raw value.
 */
package cn.net.i4u.android.partb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.DeviceInfosVo;
import cn.net.i4u.android.partb.vo.DeviceTotalInfoVo;
import cn.net.i4u.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 设备信息列表的适配器
 * ViewHolder、减少findViewById、优化加载数据的代码
 *
 */
public class ExpanableDeviceInfoAdapter extends BaseExpandableListAdapter {
    /**
     * Tag for the log line in setText, taken from the class's simple name.
     */
    private final static String TAG = ExpanableDeviceInfoAdapter.class.getSimpleName();
    private Context context;
    /**
     * Created once in the constructor and shared by group and child inflation.
     */
    private LayoutInflater inflater;
    private ArrayList<DeviceTotalInfoVo> contentList;

    /**
     * Read when the adapter is constructed, so a later role change in SessionVo is not seen by
     * this adapter, while allowEdit is reread on each child bind.
     */
    private String userRole = SessionVo.getDefault().getUserInfo().getUserRole();// 用户角色

    public ArrayList<DeviceTotalInfoVo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<DeviceTotalInfoVo> contentList) {
        // Only swaps the reference; the list redraws after the caller invokes
        // notifyDataSetChanged.
        this.contentList = contentList;
    }

    // 构造方法
    public ExpanableDeviceInfoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获取组数量
     */
    @Override
    public int getGroupCount() {
        return contentList != null ? contentList.size() : 0;
    }

    /**
     * 获取某组的子项数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires every group's getInfos to be non-null when contentList is set.
        return contentList != null ? contentList.get(groupPosition).getInfos().size() : 0;
    }

    /**
     * 获取某组对象
     */
    @Override
    public DeviceTotalInfoVo getGroup(int groupPosition) {
        return contentList != null ? contentList.get(groupPosition) : null;
    }

    /**
     * 获取某组某项对象
     */
    @Override
    public DeviceInfosVo getChild(int groupPosition, int childPosition) {
        // The element from getInfos is cast to DeviceInfosVo, so that list must hold only
        // DeviceInfosVo objects.
        return contentList != null ? (DeviceInfosVo) contentList.get(groupPosition).getInfos().get(childPosition) : null;
    }

    /**
     * 获取组ID(非组对象)
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; for example the first child
        // of every group has id 0.
        return contentList != null ? groupPosition : 0;
    }

    /**
     * 获取子项ID(非子项值)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return contentList != null ? childPosition : 0;
    }

    /**
     * 有稳定ID，true
     */
    @Override
    public boolean hasStableIds() {
        // With position-based ids, an id keeps naming the same entry only while contentList's
        // order and sizes stay unchanged.
        return true;
    }

    /**
     * 是否可单独选择子项
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*
     * 响应展开/折叠事件
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
        ViewHolderGroup holderGroup = null;
        if (groupView == null) {
            holderGroup = new ViewHolderGroup();
            groupView = inflater.inflate(R.layout.item_expanable_group_common, null);
            groupView.setClickable(true);
            holderGroup.groupName = (TextView) groupView.findViewById(R.id.id_tv_name);// 组名称
            groupView.setTag(holderGroup);
        } else {
            // Relies on the recycled view having been inflated here, so its tag is a
            // ViewHolderGroup.
            holderGroup = (ViewHolderGroup) groupView.getTag();
        }

        // The group label comes straight from the group's getNameRes.
        holderGroup.groupName.setText(getGroup(groupPosition).getNameRes());
        return groupView;
    }

    /*
     * 响应展开/折叠后子项事件
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View childView, ViewGroup parent) {
        ViewHolderChild holderChild = null;
        if (childView == null) {
            holderChild = new ViewHolderChild();
            childView = inflater.inflate(R.layout.item_expanable_child_common, null);
            holderChild.tvXinghao = (TextView) childView.findViewById(R.id.id_tv_item_info_xinghao);// 必填标识
            holderChild.tvName = (TextView) childView.findViewById(R.id.id_tv_item_info_name);// key
            holderChild.tvValue = (TextView) childView.findViewById(R.id.id_tv_item_info_value);// value
            holderChild.imgArrow = (ImageView) childView.findViewById(R.id.id_img_item_info_arrow);// 箭头
            childView.setTag(holderChild);
        } else {
            // Relies on the recycled view having been inflated here, so its tag is a
            // ViewHolderChild.
            holderChild = (ViewHolderChild) childView.getTag();
        }
        // 显示key
        String key = getChild(groupPosition, childPosition).getTitle();
        setText(holderChild.tvName, key);
        // With a null title only the name is cleared; the arrow, the marker and the value keep
        // whatever the recycled view last showed.
        if (key != null) {
            // 箭头显示
            if (getChild(groupPosition, childPosition).isClickable()) {// 可点击
                // 如果是维护工程师，受限制
                if (userRole.equals("engineer")) {
                    String allowEdit = SessionVo.getDefault().getUserInfo().getAllowEdit();
                    if (allowEdit != null) {
                        if (allowEdit.equals("1")) {// allowEdit=1才显示
                            holderChild.imgArrow.setVisibility(View.VISIBLE);
                        } else {// 不显示
                            holderChild.imgArrow.setVisibility(View.GONE);
                        }
                    } else {// 不显示
                        holderChild.imgArrow.setVisibility(View.GONE);
                    }
                } else {
                    // 正常用户，均显示
                    holderChild.imgArrow.setVisibility(View.VISIBLE);
                }

            } else {
                holderChild.imgArrow.setVisibility(View.GONE);// 不可点击
            }
            // 标识显示
            if (getChild(groupPosition, childPosition).getIsNull().equals("N")) {
                holderChild.tvXinghao.setVisibility(View.VISIBLE);
            } else {
                holderChild.tvXinghao.setVisibility(View.INVISIBLE);
            }

            // 显示value(二维码-是否设置, 自定义名称-是否设置, 经纬度-是否采集, 其余直接显示value)
            if (key.equals(context.getString(R.string.str_new_device_qr))) {
                // 取出value值
                String value = getChild(groupPosition, childPosition).getValue();
                // The QR value itself is never shown, only whether it is present.
                if (StringUtil.isEmpty(value)) {
                    setText(holderChild.tvValue, context.getString(R.string.str_not_setting));// 未设置
                } else {
                    setText(holderChild.tvValue, context.getString(R.string.str_have_setting));// 已设置
                }
            } else if (key.equals(context.getString(R.string.str_new_device_customName))) {
                // 取出value值
                String value = getChild(groupPosition, childPosition).getValue();
                // A custom name is shown as is, with the not-set text in place of an empty value.
                if (StringUtil.isEmpty(value)) {
                    setText(holderChild.tvValue, context.getString(R.string.str_not_setting));// 未设置
                } else {
                    setText(holderChild.tvValue, value);// 显示value
                }
            } else if (key.equals(context.getString(R.string.str_longi_lati))) {
                String value = getChild(groupPosition, childPosition).getValue();
                String value1 = getChild(groupPosition, childPosition).getValue1();
                // The collected text shows if either coordinate is non-empty; for example an empty
                // value with a non-empty value1 still reads as collected.
                if (StringUtil.isEmpty(value) && StringUtil.isEmpty(value1)) {
                    setText(holderChild.tvValue, context.getString(R.string.str_not_collection));// 未采集
                } else {
                    setText(holderChild.tvValue, context.getString(R.string.str_have_collection));// 已采集
                }
            } else {
                // Every other title shows its raw value, blank when empty.
                setText(holderChild.tvValue, getChild(groupPosition, childPosition).getValue());
            }
        }
        return childView;
    }

    /**
     * 内容填充
     * @param view
     * @param text
     */
    protected void setText(TextView view, String text) {
        if (view != null) {
            if (!StringUtil.isEmpty(text)) {
                view.setText(text);
            } else {
                view.setText("");
            }
        } else {
            LogTrace.i(TAG, "setText", "view is null");
        }
    }

    /**
     * 根据标签来重复利用缓存方法，
     * 缓存中存放控件，减少findViewById()方法的执行次数
     */
    class ViewHolderGroup {
        private TextView groupName;// 名称
    }

    /**
     * Holds the four child views in the row's tag so rebinding a recycled child skips
     * findViewById.
     */
    class ViewHolderChild {
        private TextView tvName;// key
        private TextView tvValue;// value
        private TextView tvXinghao;// 必填标识
        private ImageView imgArrow;// 箭头
    }

}
