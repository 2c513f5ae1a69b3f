// Stand-in for MaterialShowcaseView's ShowcaseConfig: the settings a MaterialShowcaseSequence gives its items.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

	int delay;
	boolean dismissOnTouch;
	boolean hilitCanClick;

	/** Milliseconds between the previous item's dismissal (or start()) and the next item. */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setDismissOnTouch(boolean dismissOnTouch) {
		this.dismissOnTouch = dismissOnTouch;
	}

	/** Whether a tap on an item's target also clicks the target. */
	public void setHilitCanClick(boolean hilitCanClick) {
		this.hilitCanClick = hilitCanClick;
	}
}
