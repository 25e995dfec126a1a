/*
 * Stand-in for the Facebook SDK's Graph response: only its error, null on success.
 */
package com.facebook;

public class Response {
	final String error;

	Response(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
