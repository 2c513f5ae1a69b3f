package com.sysalor.drawshow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.UMengEventUtil;

/**
 * A text box with Send and Cancel. Send hands the text to the system's send chooser and closes,
 * or, with an empty box, shows a toast and stays open.
 */
public class FeedbackDialog extends AlertDialog {
	private final Context mContext;
	private final EditText mEditText;

	private FeedbackDialog(Context context) {
		super(context);
		mContext = context;
		mEditText = new EditText(context);
		mEditText.setHint(R.string.views_feedback_hint);
		setTitle(R.string.views_feedback_title);
		setView(mEditText);
		// Replaced in onCreate, so that an empty box does not close the dialog.
		setButton(BUTTON_POSITIVE, context.getString(R.string.views_feedback_send), (OnClickListener) null);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UMengEventUtil.UmengAddSelfEvent(mContext, UMengEventUtil.event_feedback_cancel);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mEditText.getText().toString().trim();
				if (text.isEmpty()) {
					Toast.makeText(mContext, R.string.views_feedback_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				UMengEventUtil.UmengAddSelfEvent(mContext, UMengEventUtil.event_feedback);
				Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, text);
				mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.views_feedback_title)));
				dismiss();
			}
		});
	}

	public static class Builder {
		private final Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public FeedbackDialog create() {
			return new FeedbackDialog(mContext);
		}
	}
}
