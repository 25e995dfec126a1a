/*
 * Sends one UTF-8 URL-encoded form by HTTP POST with Apache HttpClient, logs the URL, status and
 * body, and returns the body as text.
 */
package com.mividex.sdk.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ChiliHttpClient {
	/**
	 * Posts form to url as application/x-www-form-urlencoded (UTF-8) and returns the body. A
	 * connection failure is thrown as a RuntimeException.
	 */
	public static String Post(String url, List<NameValuePair> form) {
		// Each call makes its own client, and the finally block shuts its connection manager down,
		// so no connection is kept between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = client.execute(post);
			// The status code is only logged, so a 500 body is returned just like a 200 one.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			ChiliLog.Info("Post " + url + " -> " + response.getStatusLine().getStatusCode() + " " + body);
			return body;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
