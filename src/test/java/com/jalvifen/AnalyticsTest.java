/*
 * Checks how NWUnityPlayerActivity hands analytics calls on to Appboy and Adjust. Each test drives
 * the activity's Unity-facing methods or its lifecycle through controller. It then reads back what
 * Appboy and Adjust recorded, such as opened sessions, config, context name, parameters and
 * touches. errorsLogged counts the errors the activity logged for context calls made in the wrong
 * order.
 */
package com.jalvifen;

import static com.jalvifen.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.appboy.Appboy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts with a freshly
     * launched activity.
     */
    private final ActivityController<NWUnityPlayerActivity> controller = launch(null);
    private final NWUnityPlayerActivity activity = controller.get();

    /**
     * Counts ERROR entries under the activity's log tag. The ordered context test expects 0, and
     * the out-of-order test expects 4.
     */
    private static long errorsLogged() {
        return ShadowLog.getLogsForTag("NWUnityPlayerActivity").stream().filter(item -> item.type == Log.ERROR).count();
    }

    @Test
    public void appboySessionsStartOnlyAfterAnalyticsSetup() {
        Appboy appboy = Appboy.getInstance(activity);
        // A full lifecycle cycle before SetupAnalyticsThirdParties opens no session. Only setup
        // opens one, a stop closes it, and after restart a second setup call brings the count to
        // 2.
        controller.pause().stop().restart().resume();
        assertEquals(0, appboy.getOpenedSessions());

        activity.SetupAnalyticsThirdParties();
        assertEquals(1, appboy.getOpenedSessions());
        controller.pause().stop();
        assertFalse(appboy.isSessionOpen());
        controller.restart().resume();
        activity.SetupAnalyticsThirdParties();
        assertEquals(2, appboy.getOpenedSessions());
        assertTrue(appboy.isSessionOpen());
    }

    @Test
    public void pushTokenIsRegisteredWithAppboy() {
        activity.RegisterFcmTokenWithAppboy("fcm-token-1");
        assertEquals("fcm-token-1", Appboy.getInstance(activity).getPushToken());
    }

    @Test
    public void initializeUnbotifyConfiguresAndResumesAdjust() {
        // The environment and the label 3 reach AdjustConfig unchanged, and the app token comes
        // from resources. Adjust is resumed at once and then follows the activity's pause and
        // resume.
        activity.InitializeUnbotify("sandbox", 3);

        AdjustConfig config = Adjust.getConfig();
        assertEquals(activity.getString(R.string.com_adjust_app_token), config.getAppToken());
        assertEquals("sandbox", config.getEnvironment());
        assertEquals(3, config.getUnbotifyLabel());
        assertTrue(Adjust.isResumed());
        controller.pause();
        assertFalse(Adjust.isResumed());
        controller.resume();
        assertTrue(Adjust.isResumed());
    }

    @Test
    public void unknownEnvironmentThrowsBeforeAdjustIsConfigured() {
        AdjustConfig before = Adjust.getConfig();
        // An environment outside the accepted ones throws, and assertSame shows the earlier config
        // object is still in place.
        assertThrows(RuntimeException.class, () -> activity.InitializeUnbotify("staging", 3));
        assertSame(before, Adjust.getConfig());
    }

    @Test
    public void contextCallsReachAdjust() {
        activity.AdjustNewCircularContext("battle");
        activity.AdjustSetCorrelationId("battle-17");
        activity.AdjustSetUnbotifyParameter("level", "7");
        assertEquals("battle", Adjust.getContextName());
        assertEquals("battle-17", Adjust.getCorrelationId());
        assertEquals(Collections.singletonMap("level", "7"), Adjust.getParameters());

        activity.AdjustEndContext();
        assertNull(Adjust.getContextName());
        assertEquals(0, errorsLogged());
    }

    @Test
    public void outOfOrderContextCallsLogErrorsAndStillReachAdjust() {
        // The test expects four logged errors from this sequence, yet every call still takes
        // effect in Adjust. The parameter is stored, the later context name and correlation id
        // win, and the context ends.
        activity.AdjustSetUnbotifyParameter("level", "7");
        assertEquals("7", Adjust.getParameters().get("level"));
        activity.AdjustNewCircularContext("battle");
        activity.AdjustNewCircularContext("shop");
        assertEquals("shop", Adjust.getContextName());
        activity.AdjustSetCorrelationId("shop-1");
        activity.AdjustSetCorrelationId("shop-2");
        assertEquals("shop-2", Adjust.getCorrelationId());
        activity.AdjustEndContext();
        activity.AdjustEndContext();
        assertNull(Adjust.getContextName());
        assertEquals(4, errorsLogged());
    }

    @Test
    public void touchesReachAdjustAndThePlayerAnswers() {
        View player = shadowOf(activity).getContentView();
        // A listener that returns true makes the activity report the touch as handled. Adjust
        // records the touch, with y = 20, in either case. Once the listener is cleared, the same
        // event is not handled and the call returns false.
        player.setOnTouchListener((view, event) -> true);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);

        assertTrue(activity.dispatchTouchEvent(touch));
        List<MotionEvent> seen = Adjust.getTouches();
        assertEquals(20f, seen.get(seen.size() - 1).getY(), 0f);
        player.setOnTouchListener(null);
        assertFalse(activity.dispatchTouchEvent(touch));
    }
}
