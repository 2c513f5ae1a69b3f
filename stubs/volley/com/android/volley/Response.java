// Stand-in for Volley's Response: only the listener types the app uses.
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response {

	/** Receives the parsed result, on the main thread. */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** Receives the failure of a request, on the main thread. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
