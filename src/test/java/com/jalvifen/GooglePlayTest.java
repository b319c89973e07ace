/*
 * Exercises the Google Play side of NWUnityPlayerActivity: the advertising id lookup, Google Games
 * sign-in through a result screen, the Play services check dialog, and turning Firebase pushes
 * into notifications. Play services are absent unless a test calls playServices(true) before
 * launching the activity. Tests call the Unity-facing methods, idle the main looper, and compare
 * unityMessages with the expected message(...) values. awaitAdvertisingId polls for the background
 * lookup, signIn and answerSignInScreen answer the sign-in screen, and push hands a message to the
 * messaging service.
 */
package com.jalvifen;

import static com.jalvifen.TestSupport.idle;
import static com.jalvifen.TestSupport.launch;
import static com.jalvifen.TestSupport.message;
import static com.jalvifen.TestSupport.playServices;
import static com.jalvifen.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {

    /**
     * The Unity receiver that sign-in outcomes are sent to. An empty payload marks a cancelled
     * sign-in, a sign-out, or missing Play services.
     */
    private static final String AUTH = "NWGooglePlay.GooglePlayAuthCompleted";

    private NWUnityPlayerActivity activity;

    private void awaitAdvertisingId() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, idling between polls, and returns either way.
        // A slow lookup then fails on the test's assertion instead of hanging.
        for (int i = 0; i < 500 && !activity.IsAdvertisingIdInitialized(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Unity asks for sign-in; the sign-in screen answers with that code and account. */
    private void signIn(int resultCode, String account) {
        activity.SignInGoogleGames();
        idle();
        answerSignInScreen(resultCode, account);
    }

    private void answerSignInScreen(int resultCode, String account) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Fails unless the pending screen was started with SIGNIN_REQUEST. A null account sends
        // the result without a data intent.
        assertEquals(GooglePlaySignIn.SIGNIN_REQUEST, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, resultCode,
                account == null ? null : new Intent().putExtra("account", account));
        idle();
    }

    private void push(String... entries) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Entries alternate key and value, so push("message", "x", "_ab", "true") puts two extras.
        // An odd count throws on the last key.
        for (int i = 0; i < entries.length; i += 2) {
            intent.putExtra(entries[i], entries[i + 1]);
        }
        Robolectric.buildService(LegFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void advertisingIdIsTheDevicesOnceLookedUp() throws Exception {
        playServices(true);
        activity = launch(null).get();
        // Straight after launch the lookup has not finished, so the third fallback comes back.
        // Once it has finished, the id must survive UUID parsing and re-printing unchanged.
        assertEquals("notInitialized", activity.GetAdvertisingId("optOut", "notAvailable", "notInitialized"));

        awaitAdvertisingId();
        String id = activity.GetAdvertisingId("optOut", "notAvailable", "notInitialized");
        assertEquals(id, UUID.fromString(id).toString());
    }

    @Test
    public void advertisingIdIsOptedOutWhenTheUserLimitsAdTracking() throws Exception {
        playServices(true);
        // With limitAdTracking set to true in these preferences, the finished lookup answers with
        // the first fallback.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms", 0).edit()
                .putBoolean("limitAdTracking", true).commit();
        activity = launch(null).get();
        awaitAdvertisingId();
        assertEquals("optOut", activity.GetAdvertisingId("optOut", "notAvailable", "notInitialized"));
    }

    @Test
    public void advertisingIdIsNotAvailableWithoutPlayServices() throws Exception {
        // Without Play services the lookup still finishes, but it yields the second fallback.
        activity = launch(null).get();
        awaitAdvertisingId();
        assertEquals("notAvailable", activity.GetAdvertisingId("optOut", "notAvailable", "notInitialized"));
    }

    @Test
    public void signInReportsTheIdTokenAndIsRemembered() {
        playServices(true);
        activity = launch(null).get();
        signIn(Activity.RESULT_OK, "player@example.org");

        assertTrue(activity.IsGoogleGamesSignedIn());
        String token = activity.GetGoogleSignInIdToken();
        assertNotNull(token);
        assertEquals(Collections.singletonList(message(AUTH, token)), unityMessages());
        // A second activity reports ShouldAutoSignInGoogleGames as true, so the sign-in is
        // remembered beyond the activity that made it.
        assertTrue(launch(null).get().ShouldAutoSignInGoogleGames());
    }

    @Test
    public void signInWithoutPlayServicesReportsEmptyAndStartsNoSignInScreen() {
        activity = launch(null).get();
        // With no Play services, no sign-in screen is started and a dialog appears instead. Only
        // dismissing the dialog sends the empty AUTH message.
        activity.SignInGoogleGames();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Collections.singletonList(message(AUTH, "")), unityMessages());
    }

    @Test
    public void refreshedTokenCancelledResetsTheSignIn() {
        playServices(true);
        activity = launch(null).get();
        signIn(Activity.RESULT_OK, "player@example.org");

        // Cancelling the refresh screen sends "" as the second message and clears the signed-in
        // flag, the token and auto sign-in.
        activity.SignInForToken();
        answerSignInScreen(Activity.RESULT_CANCELED, null);
        assertEquals(message(AUTH, ""), unityMessages().get(1));
        assertFalse(activity.IsGoogleGamesSignedIn());
        assertNull(activity.GetGoogleSignInIdToken());
        assertFalse(activity.ShouldAutoSignInGoogleGames());
    }

    @Test
    public void signInForTokenWhileSignedOutReportsEmpty() {
        playServices(true);
        activity = launch(null).get();
        // While signed out, no screen is started and "" is sent after one idle.
        activity.SignInForToken();
        idle();

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Collections.singletonList(message(AUTH, "")), unityMessages());
    }

    @Test
    public void signOutDropsTheSignIn() {
        playServices(true);
        activity = launch(null).get();
        signIn(Activity.RESULT_OK, "player@example.org");

        // Signing out sends "" and clears both the signed-in flag and auto sign-in.
        activity.SignOutGoogleGames();
        idle();
        assertEquals(message(AUTH, ""), unityMessages().get(1));
        assertFalse(activity.IsGoogleGamesSignedIn());
        assertFalse(activity.ShouldAutoSignInGoogleGames());
    }

    @Test
    public void playServicesCheckShowsADialogWhoseDismissalCallsBack() {
        activity = launch(null).get();
        // IsGooglePlayAvailable answers true even without Play services, while CheckPlayServices
        // returns false and shows a dialog. The named object and method get an empty message only
        // once the dialog is dismissed. After installing, the check returns true.
        assertTrue(activity.IsGooglePlayAvailable());
        assertFalse(activity.CheckPlayServices("Shop", "PlayServicesChecked"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(unityMessages().isEmpty());

        dialog.dismiss();
        idle();
        assertEquals(Collections.singletonList(message("Shop.PlayServicesChecked", "")), unityMessages());
        playServices(true);
        assertTrue(activity.CheckPlayServices("Shop", "PlayServicesChecked"));
    }

    @Test
    public void pushInBackgroundIsShownAsANotification() {
        // Only a paused activity lets the push be posted. The id is the text's hashCode and the
        // channel is "allnotifications".
        launch(null).pause();
        push("message", "Your energy is full");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification("Your energy is full".hashCode());
        assertEquals("allnotifications", notification.getChannelId());
        assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushesThatAreNotShown() {
        ActivityController<NWUnityPlayerActivity> controller = launch(null);
        // None of these five pushes becomes a notification: one arrives in the foreground, then
        // while paused one has _ab set, one has an empty message, one has no message key, and one
        // carries a gcm.notification part.
        push("message", "in foreground");
        controller.pause();
        push("message", "from Appboy", "_ab", "true");
        push("message", "");
        push("title", "no message");
        push("message", "with a notification part", "gcm.notification.title", "Energy");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
