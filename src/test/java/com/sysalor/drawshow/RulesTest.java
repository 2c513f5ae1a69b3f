/*
 * Robolectric tests of four app rules: how PicTypeHelper lists the categories and lessons found in
 * the teacher folder, when UnzipUtil unpacks the bundled lessons according to the version in
 * folder.properties, how DrawConstants maps pen width to seek-bar progress and back, and how
 * Storage keeps the colour history. The static helpers build fixtures as files under
 * IOHelper.getTeacherFolder(). The unzip helper wipes that folder before each run, so one case
 * cannot leak into the next.
 */
package com.sysalor.drawshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sysalor.drawshow.bean.PicTypeData;
import com.sysalor.drawshow.interfaces.UnzipInterface;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.io.PicTypeHelper;
import com.sysalor.drawshow.util.DrawConstants;
import com.sysalor.drawshow.util.Storage;
import com.sysalor.drawshow.util.UnzipUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RulesTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The path is relative to the teacher folder; missing parent folders are created and an
	 * existing file is overwritten.
	 */
	private static File write(String path, String text) throws Exception {
		File f = new File(IOHelper.getTeacherFolder(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * Creates the folder and an empty file through write, then replaces its content with a real
	 * 4×4 PNG so the file decodes as an image.
	 */
	private static void thumb(String dir) throws Exception {
		File f = write(dir + "/teacher_thumbnail.png", "");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Builds a partRecord.json body with one empty object per number, putting a comma before every
	 * entry larger than the first; records(1, 2, 4) gives
	 * {"partRecords":{"r1":{},"r2":{},"r4":{}}}.
	 */
	private static String records(int... n) {
		StringBuilder s = new StringBuilder("{\"partRecords\":{");
		for (int i : n) s.append(i > n[0] ? "," : "").append("\"r").append(i).append("\":{}");
		return s.append("}}").toString();
	}

	/**
	 * Flattens each entry to Title|Path|TotalStep so that a whole listing compares as one list of
	 * strings.
	 */
	private static List<String> describe(List<PicTypeData> list) {
		List<String> out = new ArrayList<>();
		for (PicTypeData d : list) out.add(d.Title + "|" + d.Path + "|" + d.TotalStep);
		return out;
	}

	@Test
	public void catalogueListsCategoriesAndLessonsSorted() throws Exception {
		thumb("Zoo");
		thumb("Animals2");
		thumb("Cat3");
		write("Cat3/record/partRecord.json", records(1, 2, 3, 4, 5));
		thumb("Zoo/Lion1");
		write("Zoo/Lion1/record/partRecord.json", records(1, 2, 4));
		// NoThumb has a record but no thumbnail, and loose.png is a plain file; neither may appear
		// in the listing.
		write("NoThumb/record/partRecord.json", records(1));
		write("loose.png", "");
		// Folders without a record are expected as categories with a relative path and TotalStep
		// -1, listed first by name. Folders with a record are expected as lessons under teacher/
		// with a step count, and the titles lack the folders' trailing digits. Cat3's records r1
		// to r5 give 5, while Lion1's r1, r2 and r4 give 2.
		assertEquals(Arrays.asList("Animals|Animals2/|-1", "Zoo|Zoo/|-1", "Cat|teacher/Cat3/|5"),
				describe(PicTypeHelper.getTypeData(null)));
		assertEquals(Arrays.asList("Lion|teacher/Zoo/Lion1/|2"), describe(PicTypeHelper.getTypeData("Zoo/")));
		// An unknown subfolder gives an empty list, not null.
		assertTrue(PicTypeHelper.getTypeData("Missing/").isEmpty());
	}

	/**
	 * Resets the teacher folder so it holds only the user folder Mine1 and, when version is
	 * non-null, a folder.properties with that version. It then runs the unzip and reports the
	 * callbacks seen, which lesson folders exist afterwards and the stored version. With
	 * foldersLate, IOHelper is initialised while storage is reported removed and only then
	 * remounted.
	 */
	private String unzip(String version, boolean foldersLate) throws Exception {
		String teacher = IOHelper.getTeacherFolder();
		IOHelper.deleteDirectory(teacher);
		new File(teacher + "Mine1").mkdirs();
		if (version != null) write("folder.properties", "version=" + version);
		if (foldersLate) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			IOHelper.init(app);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		final StringBuffer log = new StringBuffer();
		new UnzipUtil(app, new UnzipInterface() {
			public void onPreExecute() { log.append("pre "); }
			public void onPostExecute(boolean result) { log.append("post:" + result); }
			public void doInBackground(int step) {}
		}).startUnZip();
		// onPostExecute arrives asynchronously, so the result is read only after post has been
		// logged.
		waitFor(() -> log.indexOf("post") >= 0);
		return log + (new File(teacher + "Cats/Cat1").isDirectory() ? " cats" : "")
				+ (new File(teacher + "Cartoon/House1").isDirectory() ? " cartoon" : "")
				+ (new File(teacher + "Mine1").isDirectory() ? " mine" : "") + " v"
				+ IOHelper.getTeacherFolderProperties(teacher).getProperty("version");
	}

	@Test
	public void bundledLessonsUnpackOncePerVersion() throws Exception {
		// Stored versions 10 and 11 skip the unpack: onPreExecute never runs, the result is false
		// and the version is left as it was. Version 9 unpacks both lesson sets, keeps Mine1 and
		// stores 10. Version 8, or no properties file, also unpacks but leaves no Mine1. The last
		// case expects the same unpack when IOHelper was initialised before storage was mounted.
		assertEquals("post:false mine v10", unzip("10", false));
		assertEquals("post:false mine v11", unzip("11", false));
		assertEquals("pre post:true cats cartoon mine v10", unzip("9", false));
		assertEquals("pre post:true cats cartoon v10", unzip("8", false));
		assertEquals("pre post:true cats cartoon v10", unzip(null, false));
		assertEquals("pre post:true cats cartoon mine v10", unzip("9", true));
	}

	@Test
	public void penWidthAndProgressMapBothWays() {
		// Progress -1 gives width 0, progress 11 gives 3, and both 29 and 30 give the top width of
		// 50.
		assertEquals(0f, DrawConstants.getPenWidth(-1), 0f);
		assertEquals(3f, DrawConstants.getPenWidth(11), 0f);
		assertEquals(50f, DrawConstants.getPenWidth(29), 0f);
		assertEquals(50f, DrawConstants.getPenWidth(30), 0f);
		// Every progress from 0 to 29 survives the round trip through width and back.
		for (int i = 0; i < 30; i++) assertEquals(i, DrawConstants.getPenProg(DrawConstants.getPenWidth(i)));
		// Widths between steps go to a neighbouring progress: 2.4 goes to 10, but 2.5 and 2.6 go
		// to 11. Anything from 49 up, even 60, goes to 29, and -1 and 0.05 both give 0.
		float[] widths = {-1f, 0.05f, 2.4f, 2.5f, 2.6f, 22f, 23f, 49f, 60f};
		int[] progs = {0, 0, 10, 11, 11, 23, 24, 29, 29};
		for (int i = 0; i < widths.length; i++) assertEquals("w=" + widths[i], progs[i], DrawConstants.getPenProg(widths[i]));
	}

	@Test
	public void colourHistoryKeepsSixNewestFirstWithoutRepeats() {
		// No history is stored until a colour is first set.
		assertNull(Storage.getColorHistory(app));
		for (int c : new int[] {0xFFFF0000, 2, 0xFFFF0000, 3, 4, 5, 6, 7, 2})
			Storage.setColorHistory(app, c);
		// A colour already in the list is not added again, so the second red and the final 2
		// change nothing. Adding 7 pushes red out as the seventh entry, leaving the six newest
		// first, as decimal strings.
		assertEquals(Arrays.asList("7", "6", "5", "4", "3", "2"), Storage.getColorHistory(app));
		Storage.setColorHistory(app, 0xFFFF0000);
		// Red had been dropped, so it comes back at the front as -65536 and 2 falls off the end.
		assertEquals(Arrays.asList("-65536", "7", "6", "5", "4", "3"), Storage.getColorHistory(app));
	}
}
