package com.sysalor.drawshow.io;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sysalor.drawshow.interfaces.UnzipInterface;
import com.sysalor.drawshow.util.TimeTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's folders on external storage (DrawingShow/ with teacher/, student/ and tmp/), the file
 * names inside a painting folder, and file helpers. Folder paths end in "/".
 */
public class IOHelper {
	private static String sRootPath, sTeacherFolder, sStudentFolder, sTmpFolder;

	/** Makes the folders if missing; every path is null when external storage is not mounted or a folder cannot be made. */
	public static void init(Context context) {
		sRootPath = sTeacherFolder = sStudentFolder = sTmpFolder = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sRootPath = folder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DrawingShow/");
			if (sRootPath != null) {
				sTeacherFolder = folder(sRootPath + "teacher/");
				sStudentFolder = folder(sRootPath + "student/");
				sTmpFolder = folder(sRootPath + "tmp/");
			}
		}
	}

	private static String folder(String path) {
		File file = new File(path);
		return file.isDirectory() || file.mkdirs() ? path : null;
	}

	public static String getRootPath() {
		return sRootPath;
	}

	public static String getTeacherFolder() {
		return sTeacherFolder;
	}

	public static String getStudentFolder() {
		return sStudentFolder;
	}

	public static String getTmpFolder() {
		return sTmpFolder;
	}

	/** The user's thumbnail in a painting folder. */
	public static String getThumbnailFilePath(String folder) {
		return folder + "thumbnail.png";
	}

	/** A lesson's or category's thumbnail in its folder. */
	public static String getTeacherThumbnailFilePath(String folder) {
		return folder + "teacher_thumbnail.png";
	}

	public static String getSnapshotFilePath(String folder) {
		return folder + "snapshot.png";
	}

	public static String getSavedFilePath(String folder) {
		return folder + "drawing.json";
	}

	/** Makes a new folder under the student folder, named by the current time, and returns its path. */
	public static String createFolderUnderStudent() {
		String name = sStudentFolder + TimeTool.current();
		File dir = new File(name);
		for (int i = 1; dir.exists(); i++) {
			dir = new File(name + "_" + i);
		}
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	/** Deletes a folder and all it holds; true when it is gone. */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		return dir.delete() || !dir.exists();
	}

	/** Null when the file is missing or not an image. */
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** A copy scaled to fit 256x256, keeping the aspect ratio. */
	public static Bitmap getScaleBitmap(Bitmap bitmap) {
		float scale = Math.min(256f / bitmap.getWidth(), 256f / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** Unpacks a zip from the app's assets into targetDir; listener (may be null) gets the count of files written so far. */
	public static void unZip(Context context, String assetName, String targetDir, boolean overwrite,
			UnzipInterface listener) throws IOException {
		unZip(context.getAssets().open(assetName), targetDir, overwrite, listener);
	}

	/** Unpacks a zip file into targetDir, overwriting. */
	public static void unZip(String zipPath, String targetDir) throws IOException {
		unZip(new FileInputStream(zipPath), targetDir, true, null);
	}

	/** Reads the zip from in and closes it. */
	private static void unZip(InputStream in, String targetDir, boolean overwrite, UnzipInterface listener)
			throws IOException {
		new File(targetDir).mkdirs();
		String root = new File(targetDir).getCanonicalPath() + File.separator;
		byte[] buffer = new byte[8192];
		int count = 0;
		try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(targetDir, entry.getName());
				if (!file.getCanonicalPath().startsWith(root)) throw new IOException("Zip entry outside target: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (overwrite || !file.exists()) {
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						for (int n; (n = zip.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					}
					if (listener != null) listener.doInBackground(++count);
				}
			}
		}
	}

	public static String getTeacherFolderPropertiesPath(String teacherPath) {
		return teacherPath + "folder.properties";
	}

	/** The folder's properties, or null when the file is absent or unreadable. */
	public static Properties getTeacherFolderProperties(String teacherPath) {
		try (InputStream in = new FileInputStream(getTeacherFolderPropertiesPath(teacherPath))) {
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} catch (IOException e) {
			return null;
		}
	}

	/** The manifest's versionCode, or 0 when the package is unknown. */
	public static int getVersionCode(PackageManager packageManager, String packageName) {
		try {
			return packageManager.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
