/*
 * Holds a single BPushWorkIdVo under the field message, with no checks and no behaviour beyond its
 * getter and setter.
 */
package cn.net.i4u.android.partb.vo;

public class BPushDataVo {
	private BPushWorkIdVo message;
	
	public BPushDataVo() {
		super();
	}
	public BPushDataVo(BPushWorkIdVo message) {
		super();
		this.message = message;
	}
	
	public BPushWorkIdVo getMessage() {
		return message;
	}
	public void setMessage(BPushWorkIdVo message) {
		this.message = message;
	}

	
	
}
