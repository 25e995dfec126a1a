/*
 * Receives the outcome of a request: a status code and body, or an error.
 */
package com.elnera.overseas.net;

import java.io.IOException;

public interface RequestListener {
	public void onComplete(int code, String response);

	public void onIOException(IOException e);

	public void onError(ZQException e);
}
