/*
 * Four selection kinds, held app-wide in Globals.mSelectType.
 */
package com.sysalor.drawshow;

public enum SelectType {
	TEACHER,
	STUDENT,
	GALLERY,
	NEW;
}
