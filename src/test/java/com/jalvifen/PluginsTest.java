/*
 * Checks the Java side of NativeToolkit and of AndroidPlugin's picker under Robolectric, with a
 * launched NWUnityPlayerActivity set as NativeToolkit.mainActivity. setUp pins the default time
 * zone to Berlin, runs the main looper and counts the Unity messages that already exist, so sent()
 * returns only the ones the test itself caused. tearDown puts the zone back. Dialogs are found
 * through ShadowDialog's latest dialog, and tap() clicks a button and then idles the looper, so
 * callbacks and messages have arrived before any assertion.
 */
package com.jalvifen;

import static com.jalvifen.TestSupport.idle;
import static com.jalvifen.TestSupport.message;
import static com.jalvifen.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.zenbevio.nativetoolkit.NativeToolkit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import ua.org.melnemex.unity.nativepicker.AndroidPlugin;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    /**
     * Twenty days in seconds (86400 × 20 = 1,728,000); added to a time of day it moves the date
     * and leaves the hour as it was.
     */
    private static final long DAY20 = 86400L * 20;
    private final NativeToolkit toolkit = NativeToolkit.getInstance();
    private final List<Integer> taps = new ArrayList<>();
    private TimeZone savedZone;
    /**
     * The number of Unity messages logged before the test, because the log still holds what the
     * launch sent.
     */
    private int seen;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        NativeToolkit.mainActivity = TestSupport.launch(null).get();
        idle();
        seen = unityMessages().size();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    private List<String> sent() {
        List<String> all = unityMessages();
        return all.subList(seen, all.size());
    }

    private AlertDialog tap(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
        return dialog;
    }

    private void pick(int type, long selected) {
        // Types 0, 1 and 2 give a list, a date and a time, as the tests below use them; results go
        // to the Unity object "Picker".
        new AndroidPlugin().showPicker(type, new ArrayList<>(Arrays.asList("a", "b", "c")), selected, "Picker");
        idle();
    }

    private void alert(String... buttons) {
        // The callback gets the tapped button's index, which is collected in taps.
        toolkit.showAlertView("T", "M", buttons, taps::add);
        idle();
    }

    @Test
    public void notificationsEnabledFollowsSystemAndSdkVersionIsPlatforms() {
        assertTrue(toolkit.areNotificationsEnabled());
        Context app = RuntimeEnvironment.getApplication();
        // Turning notifications off on the system's manager changes the toolkit's answer, so the
        // toolkit reads the live setting.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        assertFalse(toolkit.areNotificationsEnabled());
        assertEquals(Build.VERSION.SDK_INT, NativeToolkit.getSdkVersion());
    }

    @Test
    public void settingsScreensOpenForThisApp() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();

        toolkit.openNotificationSettings();
        Intent notif = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notif.getAction());
        assertEquals(pkg, notif.getStringExtra("android.provider.extra.APP_PACKAGE"));

        toolkit.openLocationSettings();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        toolkit.openAppDetailsSettings();
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + pkg, details.getDataString());
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intents are started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void alertButtonsReportTheirIndex() {
        // Positive, negative and neutral map to the buttons in the order given, and each loop
        // opens a fresh dialog.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            alert("Yes", "No", "Later");
            assertFalse(tap(which).isShowing());
        }
        assertEquals(Arrays.asList(0, 1, 2), taps);
    }

    @Test
    public void alertWithOneButtonShowsOnlyIt() {
        alert("OK");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            // Either a missing button or a hidden one passes for these unused slots.
            assertTrue(button == null || button.getVisibility() != View.VISIBLE);
        }
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(0), taps);
    }

    @Test
    public void listPickerOkReportsCheckedItem() {
        // Index 1 is checked, so OK reports "1".
        pick(0, 1);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(message("Picker.ItemPicked", "1")), sent());
    }

    @Test
    public void listPickerCancelReportsCanceled() {
        pick(0, 1);
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList(message("Picker.PickerCanceled", "")), sent());
    }

    // A winter and a summer day in Berlin, one of them on the other side of a daylight-saving change
    // from today, and the day Sydney's clocks go forward, after its midnight but before that hour in UTC.
    @Test
    public void datePickerOkReturnsTheGivenDay() {
        List<String> expected = new ArrayList<>();
        String[][] days = {{"Europe/Berlin", "2031-01-15"}, {"Europe/Berlin", "2031-07-15"}, {"Australia/Sydney", "2031-10-05"}};
        for (String[] zoneAndDay : days) {
            TimeZone.setDefault(TimeZone.getTimeZone(zoneAndDay[0]));
            // Seconds at UTC midnight of the day. The reply must be that same number, so the
            // picker has to keep the day intact whatever the default zone is.
            long selected = LocalDate.parse(zoneAndDay[1]).toEpochDay() * 86400;
            pick(1, selected);
            tap(DialogInterface.BUTTON_POSITIVE);
            expected.add(message("Picker.ItemPicked", String.valueOf(selected)));
        }
        assertEquals(expected, sent());
    }

    @Test
    public void datePickerCancelReportsCanceled() {
        pick(1, DAY20);
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList(message("Picker.PickerCanceled", "")), sent());
    }

    @Test
    public void timePickerOkReturnsSecondsSinceMidnight() {
        // 48600 s is 13:30 (13 × 3600 + 30 × 60). The twenty extra days are dropped and only the
        // seconds since midnight come back.
        pick(2, 48600 + DAY20);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(message("Picker.ItemPicked", "48600")), sent());
    }
}
