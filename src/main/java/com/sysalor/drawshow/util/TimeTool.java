package com.sysalor.drawshow.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeTool {
	private static final String FORMAT = "yyyyMMdd-HHmmss-SSS";

	/** The current time as e.g. "20261218-124501-123", usable as a file name. */
	public static String current() {
		return format(new Date());
	}

	public static String format(Date date) {
		return new SimpleDateFormat(FORMAT, Locale.US).format(date);
	}

	/** Parses a string made by current(). */
	public static Date toDate(String time) throws ParseException {
		return new SimpleDateFormat(FORMAT, Locale.US).parse(time);
	}

	/** Whole days (24 h) from from to to. */
	public static int daysBetween(Date from, Date to) {
		return (int) TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
	}
}
