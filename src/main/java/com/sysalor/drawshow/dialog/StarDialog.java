/*
 * Builds a rating prompt with OK and Cancel buttons. The Builder collects the two button listeners
 * and create() fixes the title, message and buttons on a new dialog, so setters called after
 * create() do not affect that dialog.
 */
package com.sysalor.drawshow.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.sysalor.drawshow.R;

/**
 * Asks the user to rate the app. OK and Cancel call the builder's listeners with the dialog.
 */
public class StarDialog extends AlertDialog {

	private StarDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private OnClickListener mPositiveListener;
		private OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setPositiveClickListener(OnClickListener listener) {
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeClickListener(OnClickListener listener) {
			mNegativeListener = listener;
			return this;
		}

		public StarDialog create() {
			StarDialog dialog = new StarDialog(mContext);
			dialog.setTitle(R.string.views_star_title);
			dialog.setMessage(mContext.getString(R.string.views_star_message));
			// A null listener is allowed; the button then only closes the dialog, as AlertDialog
			// buttons dismiss after their click.
			dialog.setButton(BUTTON_POSITIVE, mContext.getString(android.R.string.ok), mPositiveListener);
			dialog.setButton(BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), mNegativeListener);
			return dialog;
		}
	}
}
