/*
 * Sends usage events to the Umeng analytics agent (MobclickAgent). It holds the event-name
 * constants and a few helpers that attach attribute maps to the category, detail, previous-step,
 * next-step and finish-step events. Every attribute value is sent as a string, so numbers are
 * concatenated onto "" before they are put in the map. Each helper names its own event, so callers
 * pass only the context and the attribute data.
 */
package com.sysalor.drawshow.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengEventUtil {
	/**
	 * Event identifiers reported verbatim; renaming one splits its statistics from earlier
	 * reports.
	 */
	public final static String event_edit_save = "event_edit_save";
	public final static String event_edit_share = "event_edit_share";
	public static final String event_about = "event_about";
	public static final String event_my_gallery = "event_my_gallery";
	public static final String event_my_gallery_item = "event_my_gallery_item";
	public static final String event_create_new = "event_create_new";
	public static final String event_edit_pre = "event_edit_pre";
	public static final String event_edit_next = "event_edit_next";
	public static final String event_detail_click = "event_detail_click";
	public static final String event_category_click = "event_category_click";
	public static final String event_edit_undo = "event_edit_undo";
	public static final String event_edit_redo = "event_edit_redo";
	public static final String event_edit_color = "event_edit_color";
	public static final String event_edit_pen_width = "event_edit_pen_width";
	public static final String event_edit_pencil = "event_edit_pencil";
	public static final String event_edit_brush = "event_edit_brush";
	public static final String event_edit_alpha_erase = "event_edit_alpha_erase";
	public static final String event_edit_solid_erase = "event_edit_solid_erase";
	public static final String event_edit_fullscreen_toggle = "event_edit_fullscreen_toggle";
	public static final String event_help = "event_help";
	
	public static final String event_star_ok = "event_star_ok";
	public static final String event_star_cancel = "event_star_cancel";
	
	public static final String event_feedback_cancel = "event_feedback_cancel";
	public static final String event_feedback = "event_feedback";
	
	public static final String event_finish_step = "event_finish_step";
	
	/**
	 * Records a custom event.
	 * 
	 * @param context
	 * @param eventName
	 * 	one of the event name constants of this class
	 */
	public static void UmengAddSelfEvent(Context context,String eventName ){
		// Sends the bare event name with no attributes.
		MobclickAgent.onEvent(context, eventName);
	}
	
	/**
	 * Reports a category click with the category name under "type".
	 */
	public static void UmengAddCategoryEvent(Context context,String name ){
		Map<String, String> map_value = new HashMap<String,String>();
		map_value.put("type", name);
		MobclickAgent.onEvent(context, event_category_click, map_value);
	}
	
	/**
	 * Reports a detail click with the item name under "item".
	 */
	public static void UmengAddDetailEvent(Context context, String name) {
		Map<String, String> map_value = new HashMap<String,String>();
		map_value.put("item", name);
		MobclickAgent.onEvent(context, event_detail_click, map_value);
	}
	
	/**
	 * The previous-step and next-step events carry the same three attributes, item, step and
	 * total, and differ only in event name.
	 */
	public static void UmengAddPreStepEvent(Context context, String detailName, int step, int totalStep) {
		Map<String, String> map_value = new HashMap<String,String>();
		map_value.put("item", detailName);
		map_value.put("step", ""+step);
		map_value.put("total", ""+totalStep);
		MobclickAgent.onEvent(context, event_edit_pre, map_value);
	}
	
	public static void UmengAddNextStepEvent(Context context, String detailName, 
			int step, int totalStep) {
		Map<String, String> map_value = new HashMap<String,String>();
		map_value.put("item", detailName);
		map_value.put("step", ""+step);
		map_value.put("total", ""+totalStep);
		MobclickAgent.onEvent(context, event_edit_next, map_value);
	}
	
	/**
	 * Adds finishRate, the fraction of steps done: step 3 of 12 sends "0.25".
	 */
	public static void UmengAddFinishStepEvent(Context context, String detailName, 
			int step, int totalStep) {
		Map<String, String> map_value = new HashMap<String,String>();
		float finishRate = 0.0f;
		// A zero or negative total gives a rate of 0.0 instead of a division by zero.
		if (totalStep > 0) {
			finishRate = step * 1.0f / totalStep;
		}
		map_value.put("item", detailName);
		map_value.put("step", ""+step);
		map_value.put("total", ""+totalStep);
		map_value.put("finishRate", ""+finishRate);
		MobclickAgent.onEvent(context, event_finish_step, map_value);
	}
}
