// Stand-in for the Adjust SDK and its bot-detection calls (an attribution service, not rebuilt):
// keeps what it is given and logs each call.
package com.adjust.sdk;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adjust {

    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static boolean resumed;
    private static String contextName;
    private static String correlationId;
    private static final Map<String, String> parameters = new HashMap<>();
    private static final List<MotionEvent> touches = new ArrayList<>();

    /**
     * Only keeps the config and logs it, where the real Adjust SDK starts tracking and sends its
     * session data.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, String.format("onCreate appToken: %s, environment: %s, label: %d, log level: %s",
                config.getAppToken(), config.getEnvironment(), config.getUnbotifyLabel(), config.getLogLevel()));
    }

    public static void onResume() {
        resumed = true;
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        resumed = false;
        Log.d(TAG, "onPause");
    }

    /**
     * A fixed string, where the real SDK reports its own version.
     */
    public static String getSdkVersion() {
        return "android-stand-in";
    }

    public static void dispatchTouchEvent(MotionEvent event) {
        touches.add(MotionEvent.obtain(event));
        Log.d(TAG, String.format("touch action %d at %.0f,%.0f", event.getAction(), event.getX(), event.getY()));
    }

    public static void newCircularContext(String name) {
        contextName = name;
        correlationId = null;
        parameters.clear();
        Log.d(TAG, "newCircularContext " + name);
    }

    public static void endContext() {
        Log.d(TAG, String.format("endContext %s, correlationId: %s, parameters: %s", contextName, correlationId, parameters));
        contextName = null;
    }

    public static void setUnbotifyCorrelationId(String id) {
        correlationId = id;
        Log.d(TAG, "setUnbotifyCorrelationId " + id);
    }

    public static void setUnbotifyParameter(String name, String value) {
        parameters.put(name, value);
        Log.d(TAG, String.format("setUnbotifyParameter %s=%s", name, value));
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static String getContextName() {
        return contextName;
    }

    public static String getCorrelationId() {
        return correlationId;
    }

    public static Map<String, String> getParameters() {
        return parameters;
    }

    public static List<MotionEvent> getTouches() {
        return touches;
    }
}
