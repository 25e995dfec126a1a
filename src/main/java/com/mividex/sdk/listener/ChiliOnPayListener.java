/*
 * Callbacks for the outcome of a payment, namely success, failure, cancellation and finish, each
 * with a message.
 */
package com.mividex.sdk.listener;

public interface ChiliOnPayListener {

	/**支付成功
	 */
	public void OnPaySuccess(String msg);
	public void OnPayFail(String msg);
	public void OnPayCancel(String msg);
	public void OnPayFinish(String msg);
}
