// Stand-in for the Appboy SDK (a push and analytics service, not rebuilt): one instance per
// application, keeping the push token and the sessions it was asked to open and close.
package com.appboy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Appboy {

    private static final String TAG = "Appboy";
    private static Appboy sInstance;

    private final Context appContext;
    private String pushToken;
    private int openedSessions;
    private boolean sessionOpen;

    private Appboy(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized Appboy getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.appContext != appContext) {
            sInstance = new Appboy(appContext);
        }
        return sInstance;
    }

    public void registerAppboyPushMessages(String token) {
        pushToken = token;
        Log.d(TAG, "registerAppboyPushMessages " + token);
    }

    public void openSession(Activity activity) {
        openedSessions++;
        sessionOpen = true;
        Log.d(TAG, "openSession " + activity.getLocalClassName());
    }

    public void closeSession(Activity activity) {
        sessionOpen = false;
        Log.d(TAG, "closeSession " + activity.getLocalClassName());
    }

    public String getPushToken() {
        return pushToken;
    }

    public int getOpenedSessions() {
        return openedSessions;
    }

    public boolean isSessionOpen() {
        return sessionOpen;
    }
}
