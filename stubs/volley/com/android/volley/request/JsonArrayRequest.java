// Stand-in for Volley's JsonArrayRequest: an HTTP GET whose body is parsed as a JSON array.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class JsonArrayRequest extends Request<JSONArray> {

	public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected JSONArray fetch() throws Exception {
		try (InputStream in = open()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			// Always decodes the body as UTF-8, unlike Volley, which takes the charset from the
			// response headers.
			return new JSONArray(body.toString("UTF-8"));
		}
	}
}
