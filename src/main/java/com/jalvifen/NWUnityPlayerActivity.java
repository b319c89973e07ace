/*
 * Hosts the Unity player and gives its callers access to Android services: Google Play sign-in,
 * sharing, clipboard, local notifications, storage queries, advertising id, Appboy push
 * registration and Adjust/Unbotify tracking. Lifecycle overrides log each step, keep a static
 * foreground flag, refresh the advertising id, create the notification channel and forward a
 * matching deep link to Unity once. Results that go back to Unity are posted to the main looper as
 * NWUnityMessageDispatcher runnables, so they arrive after the calling method returns. The Adjust
 * context methods share currentAdjustContextName and correlationIdSet and expect the order new
 * context, set correlation id, end context. Any break in that order is only logged, never refused.
 */
package com.jalvifen;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.appboy.Appboy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public class NWUnityPlayerActivity extends UnityPlayerActivity {

    // default Leg activity for NW
    private static final String TAG = "NWUnityPlayerActivity";

    /**
     * Preferences key that holds the last link string forwarded to Unity. onStart compares against
     * it so the same link is not sent twice.
     */
    private static final String kJalvifenLinkGuidKey = "LegN3tworkLinkGuid";
    /**
     * Substring that a deep link's host must contain before onStart handles the link.
     */
    private static final String kLinkTheJalvifen = "linkthen3twork";

    /**
     * Request code for the Play Services error dialog. onActivityResult hands it, like every other
     * code, to googlePlaySignInUtil.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9005;

    /**
     * Static, so IsAppInForeground can read it without an instance. It is set after super.onResume
     * and cleared before super.onPause.
     */
    private static boolean isAppInForeground = false;

    private AdvertisingId advertisingId;
    /**
     * Starts false and is set to true only by SetupAnalyticsThirdParties. onStart copies it into
     * the Appboy lifecycle listener.
     */
    private boolean hasSetupAnalyticsThirdParties = false;

    // Adjust extra members
    private String currentAdjustContextName = "";
    /**
     * Together with currentAdjustContextName, tracks the open Adjust context. An empty name means
     * no context is open. This flag records whether AdjustSetCorrelationId ran inside that
     * context.
     */
    private boolean correlationIdSet = false;

    public static boolean IsAppInForeground() {
        return isAppInForeground;
    }

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// Discard a leftover player instance before the base activity creates a new one
		if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

		super.onCreate(savedInstanceState);

        // The listener is registered on the application, so it receives callbacks for every
        // activity. It must exist before onStart, which dereferences it.
        appboyLifecycleCallbackListener = new LegAppboyLifecycleCallbackListener();
        getApplication().registerActivityLifecycleCallbacks(appboyLifecycleCallbackListener);

        Log.d(TAG, "onCreate");

        // The first refresh happens here, and onStart refreshes again. IsAdvertisingIdInitialized
        // reports false until the state leaves NotInitialized.
        advertisingId = new AdvertisingId();
        advertisingId.Refresh(getApplicationContext());

        // Created here because onActivityResult and all the sign-in methods dereference it without
        // a null check.
        googlePlaySignInUtil = new GooglePlaySignIn(this);
	}

	@Override
    public void onBackPressed() {
	    super.onBackPressed();
    }

	@Override protected void onStart()
	{
        Log.d(TAG, "onStart");
		super.onStart();
        // Keeps the listener's copy of the flag in step before anything else in onStart runs.
        appboyLifecycleCallbackListener.setHasSetupAnalyticsThirdParties(hasSetupAnalyticsThirdParties);

		advertisingId.Refresh(this.getApplicationContext());

        // Runs on every start. The channel must exist before SendLocalNotification tags
        // notifications with its id on API 26 and later.
        CreateNotificationsChannel();

        // The launching intent stays the same across stop and restart, so the same link is seen on
        // every onStart. The stored value below keeps it from being sent again.
        Intent intent = this.getIntent();
        if(intent != null) {
            Uri linkIntentData = intent.getData();
            // Only deep links whose host contains kLinkTheJalvifen are handled. The value sent is
            // host + "/" + path. Host "x.linkthen3twork.y" with path "/abc" gives
            // "x.linkthen3twork.y//abc". A null path gives "x.linkthen3twork.y/".
            if(linkIntentData != null && linkIntentData.getHost() != null && linkIntentData.getHost().contains(kLinkTheJalvifen)) {
                String linkHost = linkIntentData.getHost();
                String path = linkIntentData.getPath();
                String linkIntent = String.format("%s/%s", linkHost, path == null ? "" : path);

                // getPreferences gives a preferences file private to this activity class.
                SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
                String lastLinkGuid = sharedPreferences.getString(kJalvifenLinkGuidKey, "");
                // The stored default "" never matches, because linkIntent always contains "/". A
                // later, separate opening of an identical link is also skipped.
                if(!lastLinkGuid.equals(linkIntent)) {
                    Log.d(TAG, String.format("onStart intent %s from NW", linkIntent));

                    UnityPlayer.UnitySendMessage("TheN3tworkManager", "DidOpenFromN3tworkApp", linkIntent);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(kJalvifenLinkGuidKey, linkIntent);
                    // commit writes synchronously, so the value is stored before onStart returns.
                    editor.commit();
                } else {
                    Log.d(TAG, String.format("onStart intent %s skipped", linkIntent));
                }
            }
        }
	}

	@Override protected void onStop()
	{
        Log.d(TAG, "onStop");
		super.onStop();
	}

	@Override protected void onRestart()
	{
        Log.d(TAG, "onRestart");
		super.onRestart();
	}

	@Override protected void onResume()
	{
        Log.d(TAG, "onResume");
		super.onResume();
		isAppInForeground = true;
	}

	@Override protected void onPause()
	{
        Log.d(TAG, "onPause");
		isAppInForeground = false;
		super.onPause();
	}

    /**
     * Every request code, including PLAY_SERVICES_RESOLUTION_REQUEST, goes to HandleResult.
     * Nothing is passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        googlePlaySignInUtil.HandleResult(this, requestCode, resultCode, data);
    }

    /**
     * Static and callable from any thread, because the Unity message is posted to the main looper.
     * A null code is sent as "", so the receiver always gets a string.
     */
    public static void GoogleAuthCompletedWithAccessToken(String authCode) {
        new Handler(Looper.getMainLooper()).post(
                new NWUnityMessageDispatcher("NWGooglePlay", "GooglePlayAuthCompleted", authCode != null ? authCode: ""));
    }

    /**
     * Returns false if called before onCreate has created advertisingId.
     */
    public boolean IsAdvertisingIdInitialized() {
        return advertisingId != null && advertisingId.getIdfaState() != AdvertisingId.State.NotInitialized;
    }

	/**
	 * Maps the advertising-id state to caller-supplied strings, so the caller picks its own
	 * placeholders. For example, state OptOut returns optOutValue. The trailing return is needed
	 * because the compiler does not treat the switch as covering every path.
	 */
	public String GetAdvertisingId(String optOutValue, String notAvailableValue, String notInitializedValue ) {
        switch (advertisingId.getIdfaState()) {
            case OptOut:
                return optOutValue;
            case NotAvailable:
                return notAvailableValue;
            case Available:
                return advertisingId.getIdfa();
            case NotInitialized:
                return notInitializedValue;
        }
        return notInitializedValue;
	}

    public void ShareWithText(String subject, String text, String chooserText, String isTop) {
        // isTop is appended after a space. For text "Hi" and isTop "1", the shared text is "Hi 1".
        String outgoingText = String.format("%s %s", text, isTop);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, outgoingText);
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, chooserText);

        startActivity(shareIntent);

        // Posted as soon as the chooser is launched, not when the user finishes sharing.
        new Handler(Looper.getMainLooper()).post(
                new NWUnityMessageDispatcher("ShareExternalManager", "ShareDidComplete", ""));
    }

    public void ShareWithFile(String subject, String text, String chooserText, String filePath) {
	    try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);

            // Lets the app chosen from the chooser read the content URI built below.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File file = new File(filePath);
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths. The catch logs that case and shares nothing. The
            // authority string must match the provider declared in the manifest.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.jalvifen.mino.fileprovider", file);
            Log.d("FileSelector", String.format("SHARE uri %s", uri));

            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("*/*");

            Intent shareIntent = Intent.createChooser(sendIntent, chooserText);
            startActivity(shareIntent);
        } catch (IllegalArgumentException e) {
            Log.e("FileSelector", "The selected file can't be shared: " + filePath + ". Exception: " + e.toString());
        }

        // Runs whether or not the share started, so Unity always receives ShareDidComplete.
        new Handler(Looper.getMainLooper()).post(
                new NWUnityMessageDispatcher("ShareExternalManager", "ShareDidComplete", ""));
    }

    public boolean CanOpenUrl(String url) {
        Log.d(TAG, String.format("CanOpenUrl %s", url));
        Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, which are the ones
        // startActivity can launch for an implicit intent.
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

	public String GetCacheDir() {
		return getApplicationContext().getCacheDir().getAbsolutePath();
	}

    private GooglePlaySignIn googlePlaySignInUtil;

    public boolean IsGoogleGamesSignedIn() {
        // Both conditions are required. A signed-in user without an id token counts as not signed
        // in.
        return googlePlaySignInUtil.IsSignedIn() && googlePlaySignInUtil.HasIdToken();
    }

    public String GetGoogleSignInIdToken() {
        if(IsGoogleGamesSignedIn()) {
            return googlePlaySignInUtil.GetIdToken();
        }
        // Callers must handle null when the user is not signed in.
        return null;
    }

    public void SignInGoogleGames() {
        // When Play Services is unavailable, CheckPlayServices reports to
        // NWGooglePlay.GooglePlayAuthCompleted with "". That is the same callback a real auth code
        // uses, so the receiver sees an empty code, and sign-in is not attempted.
        if (CheckPlayServices("NWGooglePlay", "GooglePlayAuthCompleted")) {
            googlePlaySignInUtil.SignIn(this);
        }
    }

    public void SignInForToken() {
        // Unlike SignInGoogleGames, this skips the Play Services check.
        googlePlaySignInUtil.SignInForToken(this);
    }

    public void SignOutGoogleGames() {
        googlePlaySignInUtil.SignOut(this);
    }

    public boolean ShouldAutoSignInGoogleGames() {
        return googlePlaySignInUtil.ShouldAutoSignIn();
    }

    public boolean IsGooglePlayAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Counts user-resolvable errors, such as an outdated Play Services, as available.
        // CheckPlayServices still returns false for those.
        if (resultCode == ConnectionResult.SUCCESS || apiAvailability.isUserResolvableError(resultCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only on SUCCESS. For a resolvable error it shows the system dialog on the main
     * thread and, when both names are given, notifies Unity once the dialog is dismissed. For
     * other errors it notifies Unity immediately. Both failure paths return false before any
     * notification arrives.
     */
    public boolean CheckPlayServices(final String unityObject, final String unityMethod) {
        // Captured because `this` inside the anonymous Runnable refers to the Runnable, not the
        // activity.
        final NWUnityPlayerActivity playerActivity = this;
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Dialog playErrorDialog = apiAvailability.getErrorDialog(playerActivity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                        if (unityObject != null && unityMethod != null) {
                            playErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Posted again so the Unity message is handled after the
                                    // dismiss callback has finished.
                                    new Handler(Looper.getMainLooper()).post(new NWUnityMessageDispatcher(unityObject, unityMethod, ""));
                                }
                            });
                        }
                        playErrorDialog.show();
                    }
                });
            } else {
                Log.i(TAG, "This device is not supported.");
                new Handler(Looper.getMainLooper()).post(new NWUnityMessageDispatcher(unityObject, unityMethod, ""));
            }
            return false;
        }
        return true;
    }

    // available storage in MB
    public int GetCacheDirAvailableMBytes() {
        // Starts at Integer.MAX_VALUE so a null directory does not lower the result. If both
        // directories are null, Integer.MAX_VALUE is returned. Example: 3,221,225,472 usable bytes
        // divided by 1,048,576 gives 3072 MB. The smaller of the two volumes wins.
        int megaBytesAvailable = Integer.MAX_VALUE;

        File cacheDir = getApplicationContext().getCacheDir();
        if (cacheDir != null) {
            megaBytesAvailable = Math.min(megaBytesAvailable,
                    (int) (cacheDir.getUsableSpace() / (1024 * 1024)));
        }
        File filesDir = getApplicationContext().getFilesDir();
        if (filesDir != null) {
            megaBytesAvailable = Math.min(megaBytesAvailable,
                    (int) (filesDir.getUsableSpace() / (1024 * 1024)));
        }

        return megaBytesAvailable;
    }

    /**
     * The request code and the target intent are the same on every call, so FLAG_UPDATE_CURRENT
     * reuses a single PendingIntent for all local notifications.
     */
    private static final int LOCAL_NOTIFICATION_REQUEST_CODE = 9006;
    LegAppboyLifecycleCallbackListener appboyLifecycleCallbackListener;


    /**
     * Acts only once; later calls do nothing. Calling onActivityStarted directly lets the listener
     * handle this activity, whose real start callback came before the flag was true.
     */
    public void SetupAnalyticsThirdParties() {
        if (!hasSetupAnalyticsThirdParties) {
            hasSetupAnalyticsThirdParties = true;
            appboyLifecycleCallbackListener.setHasSetupAnalyticsThirdParties(hasSetupAnalyticsThirdParties);
            appboyLifecycleCallbackListener.onActivityStarted(this);
        }
    }

    public void SendLocalNotification(String text ) {

        Intent notificationIntent = new Intent(this, NWUnityPlayerActivity.class);
        // CLEAR_TOP removes activities above an existing instance of this activity when the
        // notification is tapped.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The text's hash is the notification id. For example, "abc" gives 96354. Posting the same
        // text replaces the earlier notification, and different texts with equal hashes also
        // replace each other.
        int id = text.hashCode();
        PendingIntent intent = PendingIntent.getActivity(this,
                LOCAL_NOTIFICATION_REQUEST_CODE, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // getIdentifier returns 0 when no resource of that name exists.
        int smallIcon = getResources().getIdentifier("@drawable/notification_small_icon", null, this.getPackageName());

        int icon = getResources().getIdentifier("@drawable/app_icon", null, this.getPackageName());
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), icon);

        Notification.Builder builder = new Notification.Builder(this).setContentTitle("Legendary").setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentIntent(intent);

        // On API 26 and later, a notification without a channel is not shown. The channel is
        // created in onStart.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());

        Log.d(TAG, String.format("LocalNotification with id %d notified", id));
    }


    public void RegisterFcmTokenWithAppboy(String token) {

        Log.d(TAG, String.format("Registered token %s with Appboy", token));
        // Hands the push token to Appboy so it can deliver push messages to this device. The token
        // is also written to the log.
        Appboy.getInstance(this).registerAppboyPushMessages(token);

    }


    /**
     * Shared by CreateNotificationsChannel and SendLocalNotification; the two must use the same
     * id.
     */
    private final static String NOTIFICATION_CHANNEL_ID = "allnotifications";


    private void CreateNotificationsChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = getString(R.string.notification_channel_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public void SetClipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // "legBattleBoard" is only the clip's label; the copied content is text.
        ClipData clip = ClipData.newPlainText("legBattleBoard", text);
        clipboard.setPrimaryClip(clip);
    }

    public String GetClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        String cbText = "";
        // Only plain-text or HTML clips are read, and only their first item. Anything else, or an
        // item without text, yields "".
        if (clipboard.hasPrimaryClip() &&
                (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                        clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {

            CharSequence sequence = clipboard.getPrimaryClip().getItemAt(0).getText();
            if (sequence != null)
                cbText = sequence.toString();
        }
        Log.d(TAG, String.format("Getting Data from clipboard:\n%s", cbText));
        return cbText;
    }

    public void InitializeUnbotify(String environment, int unbotifyLabel) {
        Log.d(TAG, String.format("[Unbotify] Initializing, environment: %s, label: %d", environment, unbotifyLabel));

        String appToken = getString(R.string.com_adjust_app_token);

        // Any environment other than exactly "sandbox" or "production" throws before Adjust is
        // configured.
        if (!environment.equals("sandbox") && !environment.equals("production"))
            throw new RuntimeException(String.format("InitializeUnbotify: invalid environment '%s'", environment));

        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setUnbotifyLabel(unbotifyLabel);
        config.setLogLevel(LogLevel.VERBOSE);

        Adjust.onCreate(config);
        // Adjust.onResume is called here directly because the lifecycle listener is registered
        // afterwards and would miss the current activity's resume. Each call to this method
        // registers another listener.
        Adjust.onResume();

        Log.d(TAG, String.format("[Unbotify] package: %s, appToken: %s, environment: %s, sdk: %s",
                this.getApplicationContext().getPackageName(), appToken, environment, Adjust.getSdkVersion()));

        getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbackListener());

        Log.d(TAG, "[Unbotify] Initialization done");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to Adjust first and then to the Unity player. The player's result is
        // returned, and super.dispatchTouchEvent is not called.
        Adjust.dispatchTouchEvent(event);
        return mUnityPlayer.dispatchTouchEvent(event);
    }

    public void AdjustNewCircularContext(String contextName) {
        Log.d(TAG, String.format("[Unbotify] AdjustNewCircularContext: called. contextName: '%s' (currentAdjustContextName: '%s')", contextName, currentAdjustContextName));

        // Opening a context while one is still open only logs an error. The new name replaces the
        // old one, and the correlation flag is reset.
        if (!currentAdjustContextName.isEmpty()) {
            Log.e(TAG, String.format("[Unbotify] AdjustNewCircularContext: Error, called without ending previous context. previousContext: %s, newContext: %s",
                    currentAdjustContextName, contextName));
        }

        currentAdjustContextName = contextName;
        correlationIdSet = false;

        Adjust.newCircularContext(contextName);
    }

    public void AdjustEndContext() {
        Log.d(TAG, String.format("[Unbotify] AdjustEndContext: called. currentAdjustContextName: '%s'", currentAdjustContextName));

        if (currentAdjustContextName.isEmpty()) {
            Log.e(TAG, String.format("[Unbotify] AdjustEndContext: Error, called without having a context"));
        }

        // Checked before the name is cleared. correlationIdSet is reset only by the next
        // AdjustNewCircularContext, not here.
        if (!correlationIdSet) {
            Log.e(TAG, String.format("[Unbotify] AdjustEndContext: Error, correlationId was not set during the context"));
        }

        // Cleared even when the checks above logged errors, and endContext is still called.
        currentAdjustContextName = "";

        Adjust.endContext();
    }

    public void AdjustSetCorrelationId(String correlationId) {
        Log.d(TAG, String.format("[Unbotify] AdjustSetCorrelationId: currentAdjustContextName: '%s', correlationId: %s", currentAdjustContextName, correlationId));

        if (currentAdjustContextName.isEmpty()) {
            Log.e(TAG, String.format("[Unbotify] AdjustSetCorrelationId: Error, called without having a context"));
        }

        if (correlationIdSet) {
            Log.e(TAG, String.format("[Unbotify] AdjustSetCorrelationId: Error, correlationId already set"));
        }

        // Set even when an error was logged, and the id is still forwarded, so a second call in
        // one context overrides the first.
        correlationIdSet = true;

        Adjust.setUnbotifyCorrelationId(correlationId);
    }

    public void AdjustSetUnbotifyParameter(String name, String value) {
        Log.d(TAG, String.format("[Unbotify] AdjustSetUnbotifyParameter: currentAdjustContextName: '%s', key: %s, value: %s", currentAdjustContextName, name, value));

        if (currentAdjustContextName.isEmpty()) {
            Log.e(TAG, String.format("[Unbotify] AdjustSetUnbotifyParameter: Error, called without having a context"));
        }

        // Forwarded to Adjust even when no context is open.
        Adjust.setUnbotifyParameter(name, value);
    }
}
