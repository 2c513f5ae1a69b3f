// Stand-in for the TouchVG drawing library: makes the helper that drives a drawing view.
package rhcad.touchvg;

public class ViewFactory {
	public static IViewHelper createHelper() {
		return new IViewHelper();
	}
}
