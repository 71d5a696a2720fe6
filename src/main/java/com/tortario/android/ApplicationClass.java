/*
 * Application subclass that runs once per process before any activity is created. It activates the
 * Mobiprobe library, then registers lifecycle callbacks that give every activity a fixed screen
 * orientation. The orientation is chosen per device by Utilities.isTablet, so no single activity
 * needs to set it itself.
 */
package com.tortario.android;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.mobiprobe.Mobiprobe;
import com.tortario.android.utils.Utilities;

public class ApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs in onCreate, before the callbacks are registered, so both are in place before
        // the first activity of the process is created.
        Mobiprobe.activate(this, "YOUR_MOBIPROBE_APP_ID");

        // Tablets are locked to landscape, phones to portrait.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Requesting the orientation at creation means the activity starts in the locked
                // orientation.
                if (Utilities.isTablet(activity)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The same rule is applied again on every start, not only when an activity is
                // first created.
                if (Utilities.isTablet(activity)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            // The remaining callbacks are required by the interface and do nothing.
            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });

    }


}
