package com.sysalor.drawshow.bean;

/**
 * One level of the lesson list: the index URL on the server and the local folder it maps to.
 */
public class PageData {
	private final String mUrl;
	private final String mParentDir;

	public PageData(String url, String parentDir) {
		mUrl = url;
		mParentDir = parentDir;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getParentDir() {
		return mParentDir;
	}
}
