package com.sysalor.drawshow;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sysalor.drawshow.activity.GuideActivity;
import com.sysalor.drawshow.io.IOHelper;

/**
 * The drawing screen. GuideActivity is its tutorial run; this keeps the mode its caller set in
 * Globals.mSelectType, draws in the folder named by the "paintingPath" extra (a new folder under
 * the student folder for NEW), plays no tour, and saves unsaved work when it is left.
 */
public class MainActivity extends GuideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SelectType selectType = Globals.mSelectType;
		super.onCreate(savedInstanceState);
		Globals.mSelectType = selectType;
	}

	@Override
	protected String paintingFolder() {
		String path = getIntent().getStringExtra("paintingPath");
		return path != null ? path : IOHelper.createFolderUnderStudent();
	}

	@Override
	protected void playStep1(int withDelay) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean result = super.handleMessage(msg);
		findViewById(R.id.textview_skip).setVisibility(View.GONE);
		View backBtn = findViewById(R.id.btn_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		return result;
	}

	@Override
	public void onBackPressed() {
		autoSave();
		finish();
	}
}
