// Stand-in for the TouchVG drawing library: the shapes of a document, in drawing order (the last
// on top).
package rhcad.touchvg.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MgShapes {
	/** Copy-on-write, so the UI thread can draw while worker threads change the shapes. */
	final List<MgShape> list = new CopyOnWriteArrayList<>();

	public int getShapeCount() {
		return list.size();
	}

	public MgShape getShapeAtIndex(int index) {
		return list.get(index);
	}

	/** Puts the shape with this id under all the others; does nothing when there is none. */
	public void bringToBack(int id) {
		MgShape s = find(id);
		if (list.remove(s)) {
			list.add(0, s);
		}
	}

	MgShape find(int id) {
		for (MgShape s : list) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}
}
