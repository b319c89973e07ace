// Replacement for the Soomla store core's application class, named by the manifest: it keeps the
// application's context for the store.
package com.soomla;

import android.app.Application;
import android.content.Context;

public class SoomlaApp extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return sContext;
    }
}
