/*
 * Turns incoming push data messages into local notifications. onMessageReceived drops messages
 * that have no data or no non-empty "message" value, or that carry a notification payload. It also
 * drops messages whose "_ab" value is "true", and any message while NWUnityPlayerActivity reports
 * the app in the foreground. The rest go to sendLocalNotification, which shows the text in a
 * notification that opens NWUnityPlayerActivity when tapped.
 */
package com.jalvifen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class LegFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "LegFirebaseMessaging";
    /**
     * Fixed request code used with FLAG_UPDATE_CURRENT, so every notification shares one
     * PendingIntent that is updated in place.
     */
    private static final int LEGFIREBASE_LISTENER_REQUEST_CODE = 11001;
    public static final String kAllNotificationsChannelId = "allnotifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG,"onMessageReceived");

        if(remoteMessage.getData() == null) { return; }
        if(!(remoteMessage.getData().size() > 0)) { return; }

        String messageData = remoteMessage.getData().get("message");
        if(messageData == null) { return; }

        if(remoteMessage.getNotification() != null || messageData.isEmpty()) { // only handle non-empty data-only messages
            return;
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Message: " + messageData);

        if (remoteMessage.getData().containsKey("_ab")){
            // Appboy push message
            if("true".equals(remoteMessage.getData().get("_ab"))) {
                Log.d(TAG, "Skip Appboy push message");
                return;
            }
        }

        // Messages arriving while the app is in the foreground are dropped, not deferred.
        if(NWUnityPlayerActivity.IsAppInForeground()) {
            Log.d(TAG, "Skip push message when AppInForeground");
            return;
        }

        sendLocalNotification(messageData);
    }

    private void sendLocalNotification(String messageData)
    {
        Intent notificationIntent = new Intent(this, NWUnityPlayerActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The id comes from the text's hash. A repeated identical message replaces its earlier
        // notification, while messages with different texts normally appear separately.
        int notificationId = messageData.hashCode();
        PendingIntent pIntent = PendingIntent.getActivity(this, LEGFIREBASE_LISTENER_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.d(TAG, String.format("Notification with id %d", notificationId));
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // getIdentifier returns 0 when no drawable with that name exists in the package.
        int iconID = getResources().getIdentifier("@drawable/notification_small_icon", null, getPackageName());
        int largeIconID = getResources().getIdentifier("@drawable/app_icon", null, getPackageName());
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), largeIconID);

        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setContentTitle("Legendary")
                .setContentText(messageData)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(iconID)
                .setLargeIcon(largeIcon)
                .setContentIntent(pIntent);

        // Channel ids exist only from API 26 (Android 8.0); there the notification is posted to
        // the channel named by kAllNotificationsChannelId.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(kAllNotificationsChannelId);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());

        Log.d(TAG, String.format("Notification with id %d notified", notificationId));
    }
}
