/*
 * Drives NWUnityPlayerActivity under Robolectric and checks what it does for the game: its player
 * view and notification channel, forwarded partner links, foreground state, sharing, URL checks,
 * cache space, local notifications and the clipboard. Each test starts from TestSupport.launch,
 * which creates, starts and resumes the activity. Messages sent to Unity are read back from the
 * log tagged "Unity" through unityMessages(). Assertions on messages come after idle(), so that
 * anything queued on the main looper has run first.
 */
package com.jalvifen;

import static com.jalvifen.TestSupport.idle;
import static com.jalvifen.TestSupport.launch;
import static com.jalvifen.TestSupport.message;
import static com.jalvifen.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NWUnityPlayerActivityTest {

    /**
     * The message expected each time a share finishes, with an empty text, which message() renders
     * as ShareExternalManager.ShareDidComplete("").
     */
    private static final String SHARE_DONE = message("ShareExternalManager.ShareDidComplete", "");

    @Test
    public void launchMakesThePlayerAndTheNotificationChannel() {
        NWUnityPlayerActivity activity = launch(null).get();

        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(shadowOf(activity).getContentView() instanceof UnityPlayer);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id "allnotifications" is the same one the local-notification test expects;
        // its visible name comes from the string resource, not from a literal.
        assertEquals(activity.getString(R.string.notification_channel_name),
                manager.getNotificationChannel("allnotifications").getName());
    }

    @Test
    public void partnerLinkIsForwardedOncePerDistinctLink() {
        // The repeated link is dropped even though each launch builds a new activity, and a host
        // without linkthen3twork sends nothing; the text is the host, a slash, then the path with
        // its own leading slash, so /abc gives x.linkthen3twork.y//abc.
        launch("game://x.linkthen3twork.y/abc");
        launch("game://x.linkthen3twork.y/abc");
        launch("game://other.host/abc");
        launch("game://x.linkthen3twork.y/def");

        assertEquals(Arrays.asList(
                message("TheN3tworkManager.DidOpenFromN3tworkApp", "x.linkthen3twork.y//abc"),
                message("TheN3tworkManager.DidOpenFromN3tworkApp", "x.linkthen3twork.y//def")), unityMessages());
    }

    @Test
    public void foregroundFollowsResumeAndPause() {
        ActivityController<NWUnityPlayerActivity> controller = launch(null);
        // IsAppInForeground is static, so it can be read with no activity at hand; after resume it
        // is true, and after pause it is false.
        assertTrue(NWUnityPlayerActivity.IsAppInForeground());
        controller.pause();
        assertFalse(NWUnityPlayerActivity.IsAppInForeground());
    }

    @Test
    public void shareWithTextStartsAChooserAndReportsCompletion() {
        NWUnityPlayerActivity activity = launch(null).get();
        // The fourth argument follows the text after a space, so "My castle" and "1" become "My
        // castle 1".
        activity.ShareWithText("Look", "My castle", "Share with", "1");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("My castle 1", send.getStringExtra(Intent.EXTRA_TEXT));
        idle();
        assertEquals(Collections.singletonList(SHARE_DONE), unityMessages());
    }

    // One test: the support library's FileProvider keeps the first cache folder it saw for the
    // process, and Robolectric gives each test a folder of its own.
    @Test
    public void shareWithFileSharesCacheFilesOnlyAndAlwaysCompletes() {
        NWUnityPlayerActivity activity = launch(null).get();
        activity.ShareWithFile("Look", "My castle", "Share with", new File(activity.GetCacheDir(), "shot.png").getPath());

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.jalvifen.mino.fileprovider/cache/shot.png", uri.toString());
        // Without the read grant on the chooser's target, the receiving app could not open the
        // content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A path outside the cache folder starts no chooser, yet completion is still reported,
        // which gives two completion messages in all once the looper has run.
        activity.ShareWithFile("Look", "My castle", "Share with", "/etc/hosts");
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertEquals(Arrays.asList(SHARE_DONE, SHARE_DONE), unityMessages());
    }

    @Test
    public void canOpenUrlWhenSomeActivityHandlesIt() {
        NWUnityPlayerActivity activity = launch(null).get();
        String url = "https://example.org/news";
        // Robolectric's package manager resolves nothing for the VIEW intent until an entry is
        // registered, so the answer starts as false.
        assertFalse(activity.CanOpenUrl(url));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        assertTrue(activity.CanOpenUrl(url));
    }

    @Test
    public void cacheDirAndTheSmallerFreeSpace() {
        NWUnityPlayerActivity activity = launch(null).get();
        File cache = activity.getCacheDir();

        assertEquals(cache.getAbsolutePath(), activity.GetCacheDir());
        // Each free space is counted in whole megabytes, rounded down, and the smaller one is
        // reported: 5,000,000 bytes free in the cache and 9,000,000 in files give min(4, 8) = 4.
        long mb = 1024 * 1024;
        assertEquals(Math.min(cache.getUsableSpace() / mb, activity.getFilesDir().getUsableSpace() / mb),
                activity.GetCacheDirAvailableMBytes());
    }

    @Test
    public void localNotificationIsPostedOnTheChannel() {
        NWUnityPlayerActivity activity = launch(null).get();
        activity.SendLocalNotification("Your chest is ready");

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the text's hashCode, so a second notification with the same text
        // takes the same id and replaces the first.
        Notification notification = shadowOf(manager).getNotification("Your chest is ready".hashCode());
        assertEquals("allnotifications", notification.getChannelId());
        // The title is fixed and does not come from the argument.
        assertEquals("Legendary", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your chest is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notification_small_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void clipboardTextRoundTripsAndOtherClipsReadEmpty() {
        NWUnityPlayerActivity activity = launch(null).get();
        activity.SetClipboardText("gift code 42");
        assertEquals("gift code 42", activity.GetClipboardText());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip that holds only a URI has no text, and GetClipboardText answers with an empty
        // string, not null.
        clipboard.setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://org.example/picture/1")));
        assertEquals("", activity.GetClipboardText());
    }
}
