/*
 * Stand-in for the in-app billing helper's result: a billing response code (0 = OK) and its
 * message.
 */
package com.gamers.lolex.util;

public class IabResult {
	final int response;
	final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
