/*
 * Static, process-wide state: an event-intercept flag and the current SelectType.
 */
package com.sysalor.drawshow;

public class Globals {
    public static boolean mBIntercepEvent = true ;
	public static SelectType mSelectType ;
}
