/*
 * Builds the list of picture categories shown to the user by scanning the subfolders of the
 * teacher folder, optionally narrowed by a relative subdirectory. A subfolder is kept only if its
 * thumbnail file exists. If it has no record/partRecord.json it becomes an entry with TotalStep
 * -1. If it has one, the file is read and the consecutive partRecords entries are counted as its
 * steps. The entries are returned sorted by PicTypeData's own ordering.
 */
package com.sysalor.drawshow.io;

import android.util.Log;

import com.sysalor.drawshow.bean.PicTypeData;
import com.sysalor.drawshow.util.Predefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class PicTypeHelper {
	/**
	 * Returns an empty list when the teacher folder is unknown or missing; curDir is appended as
	 * is, so it must match the folder's separator style.
	 */
	public static ArrayList<PicTypeData> getTypeData(String curDir) {
		ArrayList<PicTypeData> tmpList = new ArrayList<PicTypeData>();
		String teachFolder = IOHelper.getTeacherFolder();
		
		if (null == teachFolder) {
			Log.w(Predefine.TAG, "Teacher folder is null");
		} else {
			if (null != curDir) {
				teachFolder += curDir;
			}
			File teacherFolder = new File(teachFolder);
			if (!teacherFolder.exists()) {
				Log.w(Predefine.TAG, "用户目录未创建");
			} else {
				File[] files = teacherFolder.listFiles();
				if (files == null) files = new File[0];
				for (File folder : files) {
					if (folder.isFile()) {
						continue;
					} else {
						// The trailing slash lets the record path below be built by plain
						// concatenation.
						String path = folder.getAbsolutePath() + "/";
						String thumbPath = IOHelper.getTeacherThumbnailFilePath(path);

						Log.d(Predefine.TAG, "thumbPath=" + thumbPath);
						if (!new File(thumbPath).exists()) {
							continue;
						}

						File partFile = new File(path + "record/partRecord.json");
						if (!partFile.exists()) {
							PicTypeData data = new PicTypeData();
							// Digits are stripped from the folder name for display, e.g. "cat12"
							// becomes "cat".
							data.Title = folder.getName().replaceAll("\\d+", "");
							int folderIndex = folder.getAbsolutePath().lastIndexOf("/");
							// Without a record file, Path keeps only the last path segment.
							data.Path = folder.getAbsolutePath().substring(folderIndex + 1) + "/";
							data.TotalStep = -1;
							data.ThumbnailPath = "file://" + thumbPath;
							tmpList.add(data);
						} else {
							// Starts at 1 because record keys are numbered from "r1".
							int index = 1;
							StringBuffer stringBuffer = new StringBuffer();
							try {
								BufferedReader br = new BufferedReader(new FileReader(partFile));
								String line = null;
								while ((line = br.readLine()) != null) {
									stringBuffer.append(line);
								}
								br.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								// A folder whose record file cannot be read is skipped rather than
								// listed without steps.
								continue;
							} catch (IOException e) {
								e.printStackTrace();
								continue;
							}
							
							// Count the consecutive "r1", "r2", ... entries in partRecords
							do {
								// The loop ends through the catch once "r<index>" is missing or
								// partRecords is absent: with r1 to r3 present, index stops at 4,
								// so TotalStep is 3, and 0 if there is no r1.
								try {
									JSONObject jsonObject = new JSONObject(stringBuffer.toString());
									JSONObject recordsObject = jsonObject.getJSONObject("partRecords");
									if (null == recordsObject.getJSONObject("r"+String.valueOf(index))) {
										break;
									} else {
										index++;
									}
								} catch (Exception e) {
									break;
								}
							} while (true);

							// Folders whose thumbnail fails to decode are left out.
							if (null == IOHelper.loadBitmap(thumbPath)) {
								continue;
							}
							PicTypeData data = new PicTypeData();
							data.Title = folder.getName().replaceAll("\\d+", "");
							int folderIndex = folder.getAbsolutePath().indexOf("teacher");
							// With records, Path runs from the first "teacher" in the absolute
							// path, unlike the no-record case above.
							data.Path = folder.getAbsolutePath().substring(folderIndex) + "/";
							data.TotalStep = index - 1;
							data.ThumbnailPath = "file://" + thumbPath;
							tmpList.add(data);
						}
					}
				}
				// 排序
				Collections.sort(tmpList);
			}
		}
		return tmpList;
	}
}
