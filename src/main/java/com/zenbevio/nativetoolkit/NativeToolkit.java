/*
 * Exposes native Android helpers through one shared instance: a notification-permission check,
 * screens that open system settings, and a modal alert of up to three buttons whose tapped button
 * is reported back as an index. Every instance method reads the static mainActivity, so the host
 * must assign it before calling any of them. Each settings method picks its intent by SDK level:
 * before Lollipop it opens the general settings screen, from Lollipop on it opens the targeted
 * screen.
 */
package com.zenbevio.nativetoolkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

public class NativeToolkit {

    private static final String LOGTAG = "AndroidNativeToolkit";
    /**
     * Host-assigned activity that all instance methods depend on; while it is null each of them
     * throws on its first access.
     */
    public static Activity mainActivity;

    /**
     * Created eagerly when the class loads, so the constructor's log line appears once, before any
     * getInstance caller sees it.
     */
    private static final NativeToolkit ourInstance = new NativeToolkit();

    public static NativeToolkit getInstance() {
        return ourInstance;
    }

    private NativeToolkit() {
        Log.i(LOGTAG, "Plugin Created");
    }

    public boolean areNotificationsEnabled(){

        boolean notificationsEnabled = false;

        // The application context is used, so the answer covers the whole package rather than one
        // activity.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mainActivity.getApplicationContext());
        notificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        Log.i(LOGTAG, "Notifications Enabled:?? " + notificationsEnabled);

        return notificationsEnabled;
    }

    public static int getSdkVersion() {
        int version = Build.VERSION.SDK_INT;

        Log.i(LOGTAG, "SDK VERSION " + version);

        return version;
    }

    public void openNotificationSettings(){
        Context context = mainActivity.getApplicationContext();

        if (getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) { // Android 4.4 and Lower
            Log.i(LOGTAG, "Opening Settings Version < 5");
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.getApplicationContext().startActivity(intent);
        }

        //Android 5
        else {
            Log.i(LOGTAG, "Opening App Notification Settings Version >= 5");
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The package is passed under the older app_package and app_uid keys as well as the
            // provider extra, so the settings screen can find the app under either key.
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());

            context.startActivity(intent);
        }
    }


    public void openLocationSettings(){
        Context context = mainActivity.getApplicationContext();

        if (getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) { // Android 4.4 and Lower
            Log.i(LOGTAG, "Opening Settings Version < 5");
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.getApplicationContext().startActivity(intent);
        }

        //Android 5
        else {
            Log.i(LOGTAG, "Opening App Notification Settings Version >= 5");
            Intent intent = new Intent();

            // Location settings are device-wide, so the package extras added below do not change
            // which screen opens.
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());

            context.startActivity(intent);
        }
    }

    public void openAppDetailsSettings(){
        Context context = mainActivity.getApplicationContext();

        if (getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) { // Android 4.4 and Lower
            Log.i(LOGTAG, "Opening Settings Version < 5");
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.getApplicationContext().startActivity(intent);
        }

        //Android 5
        else {
            Log.i(LOGTAG, "Opening App Notification Settings Version >= 5");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI selects this app's details page; without it the details action has
            // no app to show.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());

            context.startActivity(intent);
        }
    }

    /**
     * buttonTitles must hold at least one entry, since index 0 is read unchecked; titles past the
     * third are ignored.
     */
    public void showAlertView(String title, String message, String[] buttonTitles, final AlertViewCallback callback){

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // BUTTON_POSITIVE/NEGATIVE/NEUTRAL (-1/-2/-3) map to indices 0/1/2
                int buttonIndex = Math.abs(which)-1;

                Log.i(LOGTAG, "Tapped: " + which + " Index: " + buttonIndex);
                callback.AlertButtonClickCallback(buttonIndex);
            }
        };

        // setCancelable(false) blocks back-press dismissal, so the dialog closes only through a
        // button and the callback always gets an index.
        AlertDialog alert = new AlertDialog.Builder(mainActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false).create();

        // Titles are bound so their array position equals the reported index: buttonTitles[1] goes
        // on BUTTON_NEGATIVE (-2), which maps to 1.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, buttonTitles[0], listener);

        if(buttonTitles.length > 1){
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, buttonTitles[1], listener);
        }

        if(buttonTitles.length > 2){
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, buttonTitles[2], listener);
        }

        alert.show();
    }

    /**
     * Receives the 0-based position in buttonTitles of the button that was tapped.
     */
    public interface AlertViewCallback {
        void AlertButtonClickCallback(int index);
    }
}
