// Stand-in for the TouchVG drawing library: a document of shapes, found again from its handle.
// Files hold {"shapes": [shape, ...]} with each shape as
// {"id": 1, "type": "splines" | "circle", "color": ARGB, "alpha": 0..255, "width": px, "points": [x0, y0, ...]}
// or {"id": 3, "type": "image", "file": "/abs/path.png", "points": [left, top, right, bottom]}.
package rhcad.touchvg.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MgShapeDoc {
	/** Weak, so a document goes when its GiCoreView does. */
	private static final Map<Long, WeakReference<MgShapeDoc>> sDocs = new ConcurrentHashMap<>();
	private static final AtomicLong sLastHandle = new AtomicLong();

	final long handle = sLastHandle.incrementAndGet();
	private final MgShapes mShapes = new MgShapes();

	MgShapeDoc() {
		sDocs.put(handle, new WeakReference<>(this));
	}

	/** The document with this handle, or null. */
	public static MgShapeDoc fromHandle(long handle) {
		WeakReference<MgShapeDoc> ref = sDocs.get(handle);
		return ref == null ? null : ref.get();
	}

	public MgShapes getCurrentShapes() {
		return mShapes;
	}

	List<MgShape> list() {
		return mShapes.list;
	}

	boolean save(String path) {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
			JSONArray shapes = new JSONArray();
			for (MgShape s : list()) {
				shapes.put(s.toJson());
			}
			out.write(new JSONObject().put("shapes", shapes).toString());
			return true;
		} catch (IOException | JSONException e) {
			return false;
		}
	}

	/** Replaces the shapes with those of the file; keeps them when the file can't be read. */
	boolean load(String path) {
		try {
			List<MgShape> shapes = readShapes(readJson(path));
			list().clear();
			list().addAll(shapes);
			return true;
		} catch (IOException | JSONException e) {
			return false;
		}
	}

	static JSONObject readJson(String path) throws IOException, JSONException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
			byte[] data = new byte[(int) new File(path).length()];
			in.readFully(data);
			return new JSONObject(new String(data, "UTF-8"));
		}
	}

	/** The shapes of a document object (a file's, or one lesson part's). */
	static List<MgShape> readShapes(JSONObject doc) throws JSONException {
		JSONArray array = doc.getJSONArray("shapes");
		List<MgShape> shapes = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			shapes.add(MgShape.fromJson(array.getJSONObject(i)));
		}
		return shapes;
	}
}
