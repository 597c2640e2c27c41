/*
 * Callbacks for a login flow: start, success, expiry, error, failure and loaded data.
 */
package cn.net.i4u.android.partb.demo;

public interface OnLoginListener {
	public void onLoginStart();
	public void onLoginSuccess(String str);
	public void onLoginExpired();
	public void onLoginError(String str);
	public void onLoginFailure(String str);
	public void onLoginDataSuccess();
	
}
