// Stand-in for Volley's RequestQueue: runs requests on a small pool, answers on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** Runs the request in the background and posts its result or error to the main looper. */
	public <T> void add(final Request<T> request) {
		EXECUTOR.execute(() -> {
			try {
				final T result = request.fetch();
				mMainHandler.post(() -> request.mListener.onResponse(result));
			} catch (Exception e) {
				final VolleyError error = new VolleyError(e);
				mMainHandler.post(() -> request.mErrorListener.onErrorResponse(error));
			}
		});
	}
}
