/*
 * Application subclass that stores itself in a static field on creation, then sets up the IO
 * helper and Volley networking and turns on analytics debug mode before any screen starts.
 */
package com.sysalor.drawshow;

import android.app.Application;
import android.util.Log;

import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.network.http.VolleyUtility;
import com.umeng.analytics.MobclickAgent;


public class MainApplication extends Application {
    private static MainApplication instance = null;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers run, so getInstance returns this object from here on.
        instance = this;


        IOHelper.init(this);

        VolleyUtility.init(this);

        MobclickAgent.setDebugMode( true );

        Log.i("test", "MainApplication");
    }

    public static MainApplication getInstance() {
        if (instance == null) {
            instance = new MainApplication();
        }
        return instance;
    }

}
