/*
 * Forwards two of the seven activity lifecycle callbacks to Adjust: each resume calls
 * Adjust.onResume and each pause calls Adjust.onPause. The other five callbacks are left empty.
 * Registered with the application, it receives these callbacks for every activity.
 */
package com.jalvifen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

/**
 * Reports each activity resume and pause to Adjust. Registered by InitializeUnbotify.
 */
public class AdjustLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
