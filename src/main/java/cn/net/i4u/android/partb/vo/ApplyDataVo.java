/*
 * Holds the list part of an application-list payload; getApplyList returns the stored list itself,
 * or null if none was filled in.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

/**
 * 申请列表数据。
 */
public class ApplyDataVo {
	private ArrayList<ApplyListVo> applyList;

	public ApplyDataVo() {
		super();
	}

	public ArrayList<ApplyListVo> getApplyList() {
		return applyList;
	}

}
