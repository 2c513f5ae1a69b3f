/*
 * Hosts a GalleryFragment under a fixed tag and forwards key presses to it.
 */
package com.sysalor.drawshow.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

public class GalleryActivity extends FragmentActivity {
    private final static String TAG = "GalleryActivity";
    private GalleryFragment mFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looking up the tag reuses the fragment restored after recreation instead of adding a
        // second one.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mFragment = new GalleryFragment();
            ft.add(android.R.id.content, mFragment, TAG);
            ft.commit();
        } else {
            mFragment = (GalleryFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment == null)
            return false;
        // The default handling runs only when the fragment does not consume the key.
        return mFragment.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }
}
