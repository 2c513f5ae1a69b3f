// Stand-in for the TouchVG drawing library: a list of handles, filled by GiCoreView.acquireFrontDocs.
package rhcad.touchvg.core;

import java.util.ArrayList;
import java.util.List;

public class Longs {
	private final List<Long> mValues = new ArrayList<>();

	public int count() {
		return mValues.size();
	}

	public long get(int index) {
		return mValues.get(index);
	}

	void add(long value) {
		mValues.add(value);
	}
}
