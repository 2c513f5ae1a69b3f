package com.sysalor.drawshow.customview;

import android.support.v4.app.Fragment;

import com.sysalor.drawshow.interfaces.BackHandledInterface;

/**
 * A fragment that may handle the back press. On start it registers itself with its activity when
 * the activity implements BackHandledInterface.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * @return true if the press was consumed
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
