// Stand-in for the Appboy SDK's lifecycle listener (a push and analytics service, not rebuilt):
// opens an Appboy session when an activity starts and closes it when the activity stops.
package com.appboy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppboyLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {

    private final boolean sessionHandling;

    public AppboyLifecycleCallbackListener(boolean sessionHandling, boolean inAppMessages) {
        this.sessionHandling = sessionHandling;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (sessionHandling) {
            Appboy.getInstance(activity).openSession(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sessionHandling) {
            Appboy.getInstance(activity).closeSession(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
