/*
 * Hosts one DetailPageFragment for a URL taken from the intent, after checking first-run and
 * storage state. A first run is sent to the guide screen instead. If IOHelper has no teacher
 * folder, it is initialised again, and if the folder is still missing a dialog whose OK button
 * finishes the screen is shown. The fragment is added under the class tag only when none is
 * present, so recreation does not add a second copy. A back press goes first to the fragment
 * registered through setSelectedFragment, then to the back stack, then to default handling.
 */
package com.sysalor.drawshow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.customview.BaseFragment;
import com.sysalor.drawshow.interfaces.BackHandledInterface;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.util.Predefine;
import com.sysalor.drawshow.util.Storage;

public class DetailPageActivity extends FragmentActivity implements BackHandledInterface {
	private static final String TAG = "DetailPageActivity";
	private boolean hadIntercept;

	private BaseFragment mBaseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before any fragment setup, so the guide replaces this screen.
		if (Storage.getFirstIn(this)) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		if ( IOHelper.getTeacherFolder() == null )
		{
			IOHelper.init( getBaseContext() );
			if ( IOHelper.getTeacherFolder() == null )
			{
				new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppCompatDialog))
						.setTitle( getString( R.string.error_no_sd ) )
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create().show();
			}
		}
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			String url = getIntent().getStringExtra("url");
			String parentDir = getIntent().getStringExtra("parentDir");

            // A missing url falls back to the teacher index; parentDir may stay null.
            if (url == null) {
                url = "http://api.drawing-app.example/teacher/index.json";
            }
			Log.d(Predefine.TAG, "url = " + url);
			transaction.add(android.R.id.content, new DetailPageFragment().setUrl(url,parentDir), TAG);
			transaction.commit();
		}
		
	}

	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		mBaseFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// A fragment returning true consumes the press; otherwise a back-stack entry is popped,
		// and only an empty stack lets the activity itself handle back.
		if (mBaseFragment == null || !mBaseFragment.onBackPressed()) {
			if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else 
				getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("test", "ondestroy");
	}

}
