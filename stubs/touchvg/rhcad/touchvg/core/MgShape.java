// Stand-in for the TouchVG drawing library: one shape (a freehand stroke, a circle or an image)
// with its own context. TouchVG keeps the geometry in a separate object that shape() returns;
// here shape() returns the MgShape itself.
package rhcad.touchvg.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class MgShape {
	private static final AtomicInteger sLastId = new AtomicInteger();

	int id = sLastId.incrementAndGet();
	/** "splines" (a polyline), "circle" (centre, then a point on it) or "image" (left, top, right, bottom). */
	final String type;
	final GiContext context;
	float[] pts;
	String file;
	Bitmap bitmap;
	volatile boolean hidden;

	MgShape(String type, GiContext context, float[] pts) {
		this.type = type;
		this.context = context;
		this.pts = pts;
	}

	/** Ids are unique among all shapes. */
	public int getID() {
		return id;
	}

	/** The same as getID(). */
	public int toHandle() {
		return id;
	}

	public GiContext context() {
		return context;
	}

	/** Copies what mask selects from ctx; only 2 (the line alpha) is supported. */
	public void setContext(GiContext ctx, int mask) {
		if ((mask & 2) != 0) {
			context.alpha = ctx.alpha;
		}
	}

	public MgShape shape() {
		return this;
	}

	/** kMgHideContent is the only flag: a hidden shape is not drawn. */
	public void setFlag(MgShapeBit bit, boolean on) {
		hidden = on;
	}

	/** A copy with the same id, for changing a shape while the undo history keeps the original. */
	MgShape copy() {
		MgShape s = new MgShape(type, new GiContext(context), pts.clone());
		s.id = id;
		s.file = file;
		s.bitmap = bitmap;
		s.hidden = hidden;
		return s;
	}

	/** Adds a stroke point, or moves a circle's point on its outline. */
	void dragTo(float x, float y) {
		float[] p = Arrays.copyOf(pts, type.equals("circle") ? 4 : pts.length + 2);
		p[p.length - 2] = x;
		p[p.length - 1] = y;
		pts = p;
	}

	void offset(float dx, float dy) {
		for (int i = 0; i < pts.length; i++) {
			pts[i] += i % 2 == 0 ? dx : dy;
		}
	}

	private float radius() {
		return (float) Math.hypot(pts[2] - pts[0], pts[3] - pts[1]);
	}

	void draw(Canvas canvas, Paint paint) {
		paint.setColor(context.getLineColor().getARGB());
		paint.setStrokeWidth(context.width);
		switch (type) {
		case "image":
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, new RectF(pts[0], pts[1], pts[2], pts[3]), paint);
			}
			break;
		case "circle":
			canvas.drawCircle(pts[0], pts[1], radius(), paint);
			break;
		default:
			Path path = new Path();
			path.moveTo(pts[0], pts[1]);
			for (int i = 2; i < pts.length; i += 2) {
				path.lineTo(pts[i], pts[i + 1]);
			}
			canvas.drawPath(path, paint);
		}
	}

	/** The area drawn, with the line width. */
	RectF bounds() {
		RectF r = new RectF(pts[0], pts[1], pts[0], pts[1]);
		if (type.equals("circle")) {
			r.inset(-radius(), -radius());
		} else {
			for (int i = 2; i < pts.length; i += 2) {
				r.union(pts[i], pts[i + 1]);
			}
		}
		if (!type.equals("image")) {
			r.inset(-context.width / 2 - 1, -context.width / 2 - 1);
		}
		return r;
	}

	/** How far (x, y) is from the drawn outline; 0 inside an image. */
	float distance(float x, float y) {
		if (type.equals("image")) {
			return (float) Math.hypot(Math.max(0, Math.max(pts[0] - x, x - pts[2])),
					Math.max(0, Math.max(pts[1] - y, y - pts[3])));
		}
		float d;
		if (type.equals("circle")) {
			d = Math.abs((float) Math.hypot(x - pts[0], y - pts[1]) - radius());
		} else {
			d = (float) Math.hypot(x - pts[0], y - pts[1]);
			for (int i = 2; i < pts.length; i += 2) {
				d = Math.min(d, segmentDistance(x, y, pts[i - 2], pts[i - 1], pts[i], pts[i + 1]));
			}
		}
		return Math.max(0, d - context.width / 2);
	}

	private static float segmentDistance(float x, float y, float x1, float y1, float x2, float y2) {
		float dx = x2 - x1, dy = y2 - y1, len2 = dx * dx + dy * dy;
		float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / len2));
		return (float) Math.hypot(x - x1 - t * dx, y - y1 - t * dy);
	}

	/** The shape in the file format (see MgShapeDoc). */
	JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject().put("id", id).put("type", type);
		if (file != null) {
			o.put("file", file);
		} else {
			o.put("color", context.color | 0xFF000000).put("alpha", context.alpha)
					.put("width", decimal(context.width));
		}
		JSONArray points = new JSONArray();
		for (float v : pts) {
			points.put(decimal(v));
		}
		return o.put("points", points);
	}

	/** The float as its shortest decimal (0.2f gives 0.2, not 0.200000003). */
	private static double decimal(float v) {
		return Double.parseDouble(Float.toString(v));
	}

	/** Reads a shape in the file format, with a fresh id; an image's file is decoded now. */
	static MgShape fromJson(JSONObject o) throws JSONException {
		JSONArray points = o.getJSONArray("points");
		float[] pts = new float[points.length()];
		for (int i = 0; i < pts.length; i++) {
			pts[i] = (float) points.getDouble(i);
		}
		GiContext c = new GiContext();
		c.color = o.optInt("color", c.color);
		c.alpha = o.optInt("alpha", c.alpha);
		c.width = (float) o.optDouble("width", c.width);
		MgShape s = new MgShape(o.getString("type"), c, pts);
		s.file = o.optString("file", null);
		if (s.file != null) {
			s.bitmap = BitmapFactory.decodeFile(s.file);
		}
		return s;
	}
}
