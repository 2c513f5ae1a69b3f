// Stand-in for the TouchVG drawing library: the shape flags (only the one the app uses).
package rhcad.touchvg.core;

public enum MgShapeBit {
	/** A shape with this flag is not drawn. */
	kMgHideContent
}
