/*
 * Extends the library's activity lifecycle listener so that activity start and stop reach the base
 * handling only after analytics setup. Until setHasSetupAnalyticsThirdParties(true) is called,
 * both callbacks only log and skip the superclass.
 */
package com.jalvifen;

import android.app.Activity;
import android.util.Log;

import com.appboy.AppboyLifecycleCallbackListener;

public class LegAppboyLifecycleCallbackListener extends AppboyLifecycleCallbackListener
{
    private static final String TAG = "LegPlugins";

    /**
     * Starts false, so lifecycle callbacks before setup are dropped, not queued. A start skipped
     * this way is not replayed when the flag is later set to true.
     */
    private boolean hasSetupAnalyticsThirdParties = false;

    public void setHasSetupAnalyticsThirdParties(boolean setupAnalyticsThirdParties) {
        hasSetupAnalyticsThirdParties = setupAnalyticsThirdParties;
    }

    public LegAppboyLifecycleCallbackListener() {
        super(true, false);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        if(hasSetupAnalyticsThirdParties) {
            Log.d(TAG, String.format("LegAppboyLifecycleCalbackListener onActivityStarted Ok"));
            super.onActivityStarted(activity);
        } else {
            Log.d(TAG, String.format("LegAppboyLifecycleCalbackListener onActivityStarted Skipped"));
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        if(hasSetupAnalyticsThirdParties) {
            Log.d(TAG, String.format("LegAppboyLifecycleCalbackListener onActivityStopped Ok"));
            super.onActivityStopped(activity);
        } else {
            Log.d(TAG, String.format("LegAppboyLifecycleCalbackListener onActivityStopped Skipped"));
        }
    }
}
