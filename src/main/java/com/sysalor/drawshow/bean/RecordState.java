/*
 * Two states of recording playback: playing, or stopped.
 */
package com.sysalor.drawshow.bean;

public enum RecordState {
	PLAY, STOP
}
