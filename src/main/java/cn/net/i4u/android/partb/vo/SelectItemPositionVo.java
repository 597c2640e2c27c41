/*
 * A group index and a child index into a two-level list, fixed once built because there are no
 * setters; the no-argument constructor leaves both at 0.
 */
package cn.net.i4u.android.partb.vo;

/**
 * 选中项的位置。
 */
public class SelectItemPositionVo {
	private int groupPosition; // 组位置
	private int childPosition; // 子位置

	public SelectItemPositionVo() {
		super();
	}

	public SelectItemPositionVo(int groupPosition, int childPosition) {
		super();
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

}
