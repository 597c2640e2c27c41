/*
 * Wraps one PushUrlVo under the field message, set either by the constructor or by the setter.
 */
package cn.net.i4u.android.partb.vo;

public class PushDataVo {
	private PushUrlVo message;

	public PushDataVo() {
		super();
	}

	public PushDataVo(PushUrlVo message) {
		super();
		this.message = message;
	}

	public PushUrlVo getMessage() {
		return message;
	}

	public void setMessage(PushUrlVo message) {
		this.message = message;
	}

}
