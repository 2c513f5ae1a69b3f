package com.sysalor.drawshow.bean;

/**
 * The active drawing tool.
 */
public enum SelectType {
	Pen, PenBlend, Erase, EraseBlend
}
