package com.jalvifen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: Android's launch, Unity's received messages, the main looper, Play services. */
public final class TestSupport {

    private TestSupport() {}

    /** Android launches the game activity (create, start, resume), with uri as the intent's data when given. */
    public static ActivityController<NWUnityPlayerActivity> launch(String uri) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        return Robolectric.buildActivity(NWUnityPlayerActivity.class, intent).create().start().resume();
    }

    /** Every UnitySendMessage so far, as Object.Method("message"). */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage ")) {
                messages.add(item.msg.substring("UnitySendMessage ".length()));
            }
        }
        return messages;
    }

    public static String message(String objectAndMethod, String text) {
        return objectAndMethod + "(\"" + text + "\")";
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether Google Play services (com.google.android.gms) is installed on the device. */
    public static void playServices(boolean installed) {
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        }
    }
}
