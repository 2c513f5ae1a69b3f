package com.sysalor.drawshow.interfaces;

import com.sysalor.drawshow.customview.BaseFragment;

/**
 * Lets a fragment register itself as the one that handles the back event.
 */
public interface BackHandledInterface {

	/*
	 * Set the selected fragment to handle back event
	 */
	public abstract void setSelectedFragment(BaseFragment backHandledFragment);

}
