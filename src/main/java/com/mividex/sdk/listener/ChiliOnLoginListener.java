/*
 * Callbacks for the outcome of a login attempt and for logout; the demo activity implements them
 * by logging.
 */
package com.mividex.sdk.listener;

public interface ChiliOnLoginListener {
	/**登录成功
	 * @param userMsg 用户信息
	 */
	public void OnLoginSuccess(String userMsg);
	public void OnLoginFail(String errorMsg);
	public void OnLoginCancel();
	public void OnLogOut();
}
