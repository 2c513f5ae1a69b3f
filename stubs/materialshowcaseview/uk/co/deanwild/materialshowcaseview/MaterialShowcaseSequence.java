// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: highlights shown one after another, once per id.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

	private final Activity mActivity;
	private final String mId;
	private final List<MaterialShowcaseView.Builder> mItems = new ArrayList<>();
	private ShowcaseConfig mConfig = new ShowcaseConfig();
	private int mNext;

	public MaterialShowcaseSequence(Activity activity, String id) {
		mActivity = activity;
		mId = id;
	}

	public void setConfig(ShowcaseConfig config) {
		mConfig = config;
	}

	/** Adds a highlight of target with the content text; the dismiss text is not shown (a tap dismisses). */
	public void addSequenceItem(View target, String content, String dismissText) {
		mItems.add(new MaterialShowcaseView.Builder(mActivity).setTarget(target).setContentText(content));
	}

	/** True once a sequence with this id has been shown to its end (until MaterialShowcaseView.resetAll). */
	public boolean hasFired() {
		return MaterialShowcaseView.prefs(mActivity).getBoolean(mId, false);
	}

	/** Shows the items in turn, each the config's delay after the previous one is dismissed. */
	public void start() {
		if (!hasFired()) {
			showNext();
		}
	}

	private void showNext() {
		if (mNext == mItems.size()) {
			MaterialShowcaseView.prefs(mActivity).edit().putBoolean(mId, true).apply();
			return;
		}
		MaterialShowcaseView view = mItems.get(mNext++).setDelay(mConfig.delay)
				.setDismissOnTouch(mConfig.dismissOnTouch).show();
		view.setHilitClick(mConfig.hilitCanClick);
		view.mOnDismiss = this::showNext;
	}
}
