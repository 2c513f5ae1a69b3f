/*
 * Static helpers that persist small user settings in SharedPreferences. Writes use commit, so they
 * are synchronous. Three stores are used: each activity's own preferences (getPreferences) for the
 * star flag, the study count and the star date; the "drawShowPref" store for the first-launch
 * flag; and a store named after key_color_history for recent colours. Because getPreferences is
 * tied to the activity class, the star and study values must be read from the same activity that
 * wrote them.
 */
package com.sysalor.drawshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Storage {
	private static String store_name = "drawShowPref";
	private static String key_first_in = "first_pref";
	
	private static String key_has_star = "hasStar";
	private static String key_study_cnt = "studyCnt";
	private static String key_star_date = "starDtae";
	private static String key_color_history = "color_history";
	
	private static String StarNmae = "star";
	
	
	public static boolean getHasStared(Activity activity) {
		SharedPreferences data = activity.getPreferences(Context.MODE_PRIVATE);
		return data.getBoolean(key_has_star, false);
	}
	
	public static void setHasStared(Activity activity, boolean hasStar) {
		SharedPreferences data = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putBoolean(key_has_star, hasStar);
		editor.commit();
	}
	
	public static int getStudyCnt(Activity activity) {
		SharedPreferences data = activity.getPreferences(Context.MODE_PRIVATE);
		return data.getInt(key_study_cnt, 0);
	}
	
	public static void setStudyCnt(Activity activity, int cnt ) {
		SharedPreferences data = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putInt(key_study_cnt, cnt);
		editor.commit();
	}
	
	
	/**
	 * Defaults to true until setFirstIn stores false.
	 */
	public static boolean getFirstIn(Activity activity) {
		SharedPreferences data = activity.getSharedPreferences(store_name, Context.MODE_PRIVATE);
		return data.getBoolean(key_first_in, true);
	}
	
	public static void setFirstIn(Activity activity, boolean bFirstIn) {
		SharedPreferences data = activity.getSharedPreferences(store_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putBoolean(key_first_in, bFirstIn);
		editor.commit();
	}
	
	
	/**
	 * A date that was never saved reads as Date(0), the epoch. If TimeTool.toDate throws, the
	 * current time created just above is returned instead.
	 */
	public static Date getStarDate(Activity activity) {
		SharedPreferences data = activity.getPreferences(Context.MODE_PRIVATE);
		String dateStr = data.getString(key_star_date, "");
		Date lastStarDate = new Date();
		if (null == dateStr || dateStr.isEmpty()) {
			lastStarDate = new Date(0);
		} else {
			try {
				lastStarDate = TimeTool.toDate(dateStr);
			} catch (Exception e) {
			} 
		}
		return lastStarDate;
	}
	
	public static void setStarDate(Activity activity, Date date) {
		SharedPreferences data = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putString(key_star_date, TimeTool.format(date));
		editor.commit();
	}
	
	/**
	 * Keeps a comma-separated history of at most six colours, newest first. A colour already among
	 * the first six is left where it is and nothing is written; otherwise it is prepended and up
	 * to five older ones kept. For example, "1,2,3,4,5,6" plus 7 becomes "7,1,2,3,4,5".
	 */
	public static void setColorHistory(Context activity, int color) {
		
		List tmpList = getColorHistory(activity);
		if(tmpList!=null && tmpList.size()>0){
			for(int i=0;i<tmpList.size() && i<6;i++){
				// Stored entries are strings, so each is parsed back to an int before it is
				// compared.
				if(Integer.valueOf((String)tmpList.get(i))==color){
					return;
				}
			}
		}
		
		StringBuilder str = new StringBuilder();
		str.append(color);
		
		if (tmpList!=null && tmpList.size()>0) {
			for(int i=0;i<tmpList.size() && i<5;i++){
				str.append(","+tmpList.get(i));
			}
		}
		
		
		SharedPreferences data = activity.getSharedPreferences(key_color_history, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putString(key_color_history, str.toString());
		editor.commit();
	}
	
	
	/**
	 * Returns null when nothing is stored. Otherwise it returns a fixed-size list of the colour
	 * strings that cannot be added to or removed from.
	 */
	public static List getColorHistory(Context activity) {
		SharedPreferences data = activity.getSharedPreferences(key_color_history, Context.MODE_PRIVATE);
		List<String> tmpList = null;
		String str = data.getString(key_color_history, "");
		try {
			if(!str.isEmpty())
				tmpList = Arrays.asList(str.split(","));
		} catch (Exception e) {
			Log.d(Predefine.TAG, e.getMessage());
		}
		return tmpList;
	}
	
}
