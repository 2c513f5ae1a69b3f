// Stand-in for the TouchVG drawing library: the line colour, alpha and width a shape is drawn with.
package rhcad.touchvg.core;

public class GiContext {
	/** RGB; the alpha byte is ignored, the alpha field holds it. */
	int color = 0xFF000000;
	/** 0 (invisible) .. 255 (opaque). */
	int alpha = 255;
	/** In view pixels. */
	float width = 1;

	public GiContext() {
	}

	GiContext(GiContext other) {
		color = other.color;
		alpha = other.alpha;
		width = other.width;
	}

	/** Sets the RGB of argb; the line alpha stays. */
	public void setLineColor(int argb) {
		color = argb;
	}

	/** The colour with the line alpha in its alpha byte (opaque white is -1). */
	public GiColor getLineColor() {
		return new GiColor(alpha << 24 | color & 0xFFFFFF);
	}

	public void setLineAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getLineAlpha() {
		return alpha;
	}

	public void setLineWidth(float width) {
		this.width = width;
	}

	public float getLineWidth() {
		return width;
	}

	/** Widths are never scaled with the view here. */
	public boolean isAutoScale() {
		return false;
	}
}
