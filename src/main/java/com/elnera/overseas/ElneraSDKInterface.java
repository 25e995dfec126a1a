/*
 * Callback the payment screen invokes once the user closes it.
 */
package com.elnera.overseas;

public interface ElneraSDKInterface {
	public void payFinish();
}
