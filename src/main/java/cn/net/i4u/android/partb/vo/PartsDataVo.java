/*
 * Wraps a list of PartsDataPartBaseVo parts in a single holder. The list reference is stored
 * exactly as passed to the constructor or setter.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class PartsDataVo {
	private ArrayList<PartsDataPartBaseVo> partBaseList;

	public PartsDataVo() {
		super();
	}

	public PartsDataVo(ArrayList<PartsDataPartBaseVo> partBaseList) {
		super();
		this.partBaseList = partBaseList;
	}

	@Override
	public String toString() {
		// Prints the list through its own toString, so the output is only as detailed as
		// PartsDataPartBaseVo's toString.
		return "PartsDataVo [partBaseList=" + partBaseList + "]";
	}

	public ArrayList<PartsDataPartBaseVo> getPartBaseList() {
		return partBaseList;
	}

	public void setPartBaseList(ArrayList<PartsDataPartBaseVo> partBaseList) {
		this.partBaseList = partBaseList;
	}

}
