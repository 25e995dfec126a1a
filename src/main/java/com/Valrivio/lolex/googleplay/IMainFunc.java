/*
 * Callbacks through which a platform implementation reports login, payment, account-switch and
 * quit outcomes back to the host Activity.
 */
package com.Valrivio.lolex.googleplay;

public interface IMainFunc {

	public void LoginCallBack(String message);
	public void PayCallBack(IPlatFunc.PayResult pr, String message);
	public void ZQPayCallBack(IPlatFunc.PayResult pr, String message);
	public void SwitchCallBack(String message);
	public void QuitCallBack(boolean isQuit);
}
