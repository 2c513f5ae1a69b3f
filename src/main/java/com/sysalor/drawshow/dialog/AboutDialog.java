package com.sysalor.drawshow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sysalor.drawshow.R;

/**
 * Shows the app's name and version, with an OK button that closes the dialog.
 */
public class AboutDialog extends AlertDialog {

	private AboutDialog(Context context) {
		super(context);
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// our own package is always installed
		}
		setTitle(R.string.app_name);
		setMessage(context.getString(R.string.views_about_version, version));
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
	}

	public static class Builder {
		private final Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public AboutDialog create() {
			return new AboutDialog(mContext);
		}
	}
}
