// Stand-in for the Unity engine's player (not rebuilt): a plain view that logs what the game receives.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", String.format("UnitySendMessage %s.%s(\"%s\")", gameObject, method, message));
    }

    public void quit() {
        Log.i("Unity", "quit");
    }
}
