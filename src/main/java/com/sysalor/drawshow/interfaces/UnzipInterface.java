/*
 * Progress callbacks for a stepped background task that reports success.
 */
package com.sysalor.drawshow.interfaces;

public interface UnzipInterface {
	void onPreExecute();
	void onPostExecute(boolean result);
	void doInBackground(int step);
}
