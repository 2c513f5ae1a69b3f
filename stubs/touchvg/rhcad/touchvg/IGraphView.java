// Stand-in for the TouchVG drawing library: the drawing view's interface and its listeners.
package rhcad.touchvg;

public interface IGraphView {
	interface OnSelectionChangedListener {
		void onSelectionChanged(IGraphView view);
	}

	interface OnContentChangedListener {
		void onContentChanged(IGraphView view);
	}

	/** The listener hears every change of the drawing: add, move, remove, undo, redo, load. */
	void setOnContentChangedListener(OnContentChangedListener listener);

	/** While disabled, the view ignores touches. */
	void setGestureEnabled(boolean enabled);
}
