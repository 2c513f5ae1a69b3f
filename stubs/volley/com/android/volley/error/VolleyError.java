// Stand-in for Volley's error type: any failure of a request (IO, HTTP status, parsing, decoding).
package com.android.volley.error;

public class VolleyError extends Exception {

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
