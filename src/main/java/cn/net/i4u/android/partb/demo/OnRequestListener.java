/*
 * Callbacks for a request's success, failure and data-loaded outcomes.
 */
package cn.net.i4u.android.partb.demo;

public interface OnRequestListener {
	 
	public void onRequestSuccess();
	public void onRequestFailure();
	public void onRequestDataSuccess();
}
