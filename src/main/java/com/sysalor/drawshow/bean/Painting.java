package com.sysalor.drawshow.bean;

import com.sysalor.drawshow.io.IOHelper;

/**
 * The files of one painting folder (root ends in "/"). teacher=true gives the lesson's own
 * snapshot and thumbnail, false the user's.
 */
public class Painting {
	private final String mRoot;

	public Painting(String root) {
		mRoot = root;
	}

	public String getRoot() {
		return mRoot;
	}

	public String getSavedFile() {
		return IOHelper.getSavedFilePath(mRoot);
	}

	public String getSnapshot(boolean teacher) {
		return teacher ? mRoot + "teacher_snapshot.png" : IOHelper.getSnapshotFilePath(mRoot);
	}

	public String getThumbnail(boolean teacher) {
		return teacher ? IOHelper.getTeacherThumbnailFilePath(mRoot) : IOHelper.getThumbnailFilePath(mRoot);
	}

	/** Holds the recorded parts (partRecord.json). */
	public String getRecordFolder() {
		return mRoot + "record/";
	}

	public String getUndoFolder() {
		return mRoot + "undo/";
	}
}
