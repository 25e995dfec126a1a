/*
 * Stand-in for the Facebook SDK's Graph request: the "me" request answers, asynchronously on the
 * main looper, with the user of the session's sign-in, or with an error when the session is not
 * open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	final Session session;
	final GraphUserCallback callback;

	Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (session != null && session.isOpened()) {
					callback.onCompleted(session.user, new Response(null));
				} else {
					callback.onCompleted(null, new Response("the session is not open"));
				}
			}
		});
	}
}
