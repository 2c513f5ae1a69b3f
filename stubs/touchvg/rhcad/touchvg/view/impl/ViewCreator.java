// Stand-in for the TouchVG drawing library: gives the adapter of the helper's drawing view.
package rhcad.touchvg.view.impl;

import rhcad.touchvg.view.BaseGraphView;
import rhcad.touchvg.view.internal.BaseViewAdapter;

public class ViewCreator {
	private final BaseGraphView mView;

	public ViewCreator(BaseGraphView view) {
		mView = view;
	}

	public BaseViewAdapter getMainAdapter() {
		return mView.viewAdapter();
	}
}
