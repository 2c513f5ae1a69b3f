// Stand-in for the TouchVG drawing library: a colour.
package rhcad.touchvg.core;

public class GiColor {
	private final int mArgb;

	GiColor(int argb) {
		mArgb = argb;
	}

	public int getARGB() {
		return mArgb;
	}
}
