/*
 * Maps a pen-width slider position to a width and back, through one table of 30 widths running
 * from 0 to 50.
 */
package com.sysalor.drawshow.util;

public class DrawConstants {
	public static final class PEN_TYPE {
		public static final int PLAIN_PEN             = 1;
		public static final int BLUR				  = 2;
		public static final int EMBOSS                = 3;
		public static final int TS_PEN                = 4;
	}
	
	/**
	 * Out-of-range positions are clamped: 40 gives 50.0, and -1 gives 0.0.
	 */
	public static float getPenWidth(int pro) {
		if (pro >= 0 && pro < penWidthArray.length) {
			return penWidthArray[pro];
		} else if (pro >= penWidthArray.length) {
			return penWidthArray[penWidthArray.length - 1];
		} else {
			return 0.0f;
		}
	}
	
	/**
	 * Rounds to the nearest table index, with ties going up: 2.5 between 2.0 (index 10) and 3.0
	 * (index 11) gives 11, and 2.4 gives 10.
	 */
	public static int getPenProg(float penWidth) {
		int ret = 0;
		if (penWidth < 0) {
			ret = 0;
		} else if (penWidth >= penWidthArray[penWidthArray.length - 1]) {
			// Any width of 50 or more maps to the last index, 29.
			ret = penWidthArray.length - 1;
		} else {
			for (int i = 0; i < penWidthArray.length; i++) {
				if (penWidth == penWidthArray[i]) {
					ret = i;
					break;
				} else {
					if (i < penWidthArray.length - 1) {
						if (penWidth > penWidthArray[i] && penWidth < penWidthArray[i + 1]) {
							if (penWidth * 2 >= penWidthArray[i] + penWidthArray[i+1]) {
								ret = i + 1;
							} else {
								ret = i;
							}
							break;
						}
					} 
				}
			}
		}
		
		return ret;
	}
	
	static float[] penWidthArray = {0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.2f,
			1.4f, 1.6f, 1.8f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f,
			10.0f, 12.0f, 14.0f, 16.0f, 18.0f, 20.0f, 25.0f, 30.0f, 35.0f, 40.0f,
			45.0f, 50.0f};
}
