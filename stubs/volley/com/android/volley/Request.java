// Stand-in for Volley's Request: the work a RequestQueue runs off the main thread, with its listeners.
package com.android.volley;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class Request<T> {

	private final String mUrl;
	final Response.Listener<T> mListener;
	final Response.ErrorListener mErrorListener;

	protected Request(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		mUrl = url;
		mListener = listener;
		mErrorListener = errorListener;
	}

	/** Does the request on a worker thread; whatever it throws goes to the error listener. */
	protected abstract T fetch() throws Exception;

	/** Opens an HTTP GET of the URL and returns the body, failing unless the server answers 200. */
	protected InputStream open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + mUrl);
		}
		return conn.getInputStream();
	}
}
