/*
 * Drives the game's Android code from a script under Robolectric. run reads each line of the file
 * named by the calls property, split turns the line into words, and step carries it out. The main
 * looper is then drained, and report prints the bus events, started activities and new
 * notifications that the step produced. Events arrive through the Otto bus: onEvent keeps every
 * DeadEvent's payload until report prints and clears it. controller and state carry the current
 * activity and its lifecycle position from one step to the next, so most steps need an earlier
 * start. A failing step is printed, and the run goes on with the next line.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;

import com.jalvifen.GoogleStore;
import com.jalvifen.LegFirebaseMessagingService;
import com.jalvifen.NWUnityPlayerActivity;
import com.soomla.BusProvider;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;
import com.zenbevio.nativetoolkit.NativeToolkit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ua.org.melnemex.unity.nativepicker.AndroidPlugin;

/**
 * Unity's side of the game, run under Robolectric (Android's part): reads the calls file named by
 * -Dcalls, one step a line, does each step and prints what the jobs did. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleProgram {

    /**
     * The shadow of its package manager receives the playservices installs, and report reads
     * started activities and the notification manager from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One picker serves every call step whose target is not activity, store or toolkit.
     */
    private final AndroidPlugin picker = new AndroidPlugin();
    /**
     * Filled by onEvent while a step runs and emptied by report after each step.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Notifications already printed. A notification that stays active over several steps is
     * printed only the first time report finds it.
     */
    private final Set<Notification> shown = new HashSet<>();
    /**
     * Null until the first start step. Steps that need the activity fail before that, and run
     * prints the exception as step failed.
     */
    private ActivityController<NWUnityPlayerActivity> controller;
    /**
     * The lifecycle position that lifecycle last reached: "resume", "pause" or "stop", or empty
     * before any start.
     */
    private String state = "";

    /**
     * Otto posts a DeadEvent for an event that has no subscriber. This class subscribes to nothing
     * else, so it keeps every such event posted by the game's code.
     */
    @Subscribe
    public void onEvent(DeadEvent deadEvent) {
        events.add(deadEvent.event);
    }

    @Test
    public void run() throws Exception {
        // Registered before the first step so that events posted while the activity starts are
        // caught too.
        BusProvider.getInstance().register(this);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            List<String> words = split(line);
            // Blank lines and comment-only lines give no words, so they are skipped without being
            // echoed.
            if (words.isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                // The first word picks the step and the remaining words are its arguments.
                step(words.get(0), words.subList(1, words.size()));
            } catch (InvocationTargetException e) {
                System.out.println("threw " + e.getCause());
            } catch (Exception e) {
                // Any other failure, such as a missing argument or a bad number, ends only this
                // step.
                System.out.println("step failed: " + e);
            }
            // Idling runs the work the step posted to the main thread before report reads the
            // results. The second idle picks up what the background lookup posted while this
            // thread slept.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100); // the advertising id lookup runs on a thread of its own
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
        BusProvider.getInstance().unregister(this);
    }

    private void step(String command, List<String> args) throws Exception {
        switch (command) {
            case "start":
                // A second start first walks the running activity through pause and stop, then
                // destroys it, before building the new one.
                if (controller != null) {
                    lifecycle("stop");
                    controller.destroy();
                }
                Intent intent = new Intent(Intent.ACTION_MAIN);
                if (!args.isEmpty()) {
                    intent.setData(Uri.parse(args.get(0)));
                }
                // The state matches the three lifecycle calls made here, so later pause and stop
                // steps move on from resume.
                controller = Robolectric.buildActivity(NWUnityPlayerActivity.class, intent).create().start().resume();
                state = "resume";
                NativeToolkit.mainActivity = controller.get();
                break;
            case "pause":
            case "resume":
            case "stop":
            case "restart":
                lifecycle(command);
                break;
            case "call":
                call(args.get(0), args.get(1), args.subList(2, args.size()));
                break;
            case "tap":
                // Acts on the most recently shown dialog. A dismissed dialog counts as no dialog.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog == null || !dialog.isShowing()) {
                    System.out.println("no dialog on screen");
                    break;
                }
                // Negating the list index gives AlertDialog's button constants: positive is index
                // 1, giving -1 (BUTTON_POSITIVE); negative gives -2 (BUTTON_NEGATIVE); neutral
                // gives -3 (BUTTON_NEUTRAL).
                int which = Arrays.asList("", "positive", "negative", "neutral").indexOf(args.get(0));
                ((AlertDialog) dialog).getButton(-which).performClick();
                break;
            case "result":
                // Takes the next screen the activity started for a result and sends its answer
                // back. "OK" gives RESULT_OK and any other word gives RESULT_CANCELED; the
                // remaining key=value words become the result's extras.
                ShadowActivity activity = shadowOf(controller.get());
                ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
                if (screen == null) {
                    System.out.println("no screen waits for a result");
                    break;
                }
                int code = args.get(0).equals("OK") ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED;
                activity.receiveResult(screen.intent, code, extras(new Intent(), args.subList(1, args.size())));
                break;
            case "push":
                // The key=value words become extras of a Firebase messaging intent. The service is
                // created, handed the intent once, and destroyed.
                Intent message = extras(new Intent("com.google.firebase.MESSAGING_EVENT"), args);
                Robolectric.buildService(LegFirebaseMessagingService.class, message).create().startCommand(0, 1).destroy();
                break;
            case "touch":
                // A single ACTION_DOWN at the given x and y, with the down time and event time
                // both set to now.
                long now = SystemClock.uptimeMillis();
                MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                        Float.parseFloat(args.get(0)), Float.parseFloat(args.get(1)), 0);
                System.out.println("dispatchTouchEvent returned " + controller.get().dispatchTouchEvent(touch));
                break;
            case "playservices":
                // "yes" installs a package named com.google.android.gms. Any other word removes
                // it.
                if (args.get(0).equals("yes")) {
                    PackageInfo info = new PackageInfo();
                    info.packageName = "com.google.android.gms";
                    shadowOf(app.getPackageManager()).installPackage(info);
                } else {
                    shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
                }
                break;
            default:
                System.out.println("unknown step " + command);
        }
    }

    /**
     * Walks forward through resume, pause and stop, from the current state to the target, calling
     * each step once. For example, going from resume to stop runs i from 1 to 2, so pause is
     * called and then stop. A target at or before the current state does nothing, as with pause
     * after stop.
     */
    private void lifecycle(String to) {
        List<String> order = Arrays.asList("resume", "pause", "stop");
        if (to.equals("restart")) {
            // Recorded as pause, so a following stop step calls only stop and a pause step does
            // nothing.
            controller.restart();
            state = "pause"; // started, not resumed
        } else if (to.equals("resume")) {
            // Resume is called from any state, without walking through the steps in between.
            controller.resume();
            state = to;
        } else {
            for (int i = order.indexOf(state) + 1; i <= order.indexOf(to); i++) {
                if (order.get(i).equals("pause")) {
                    controller.pause();
                } else {
                    controller.stop();
                }
                state = order.get(i);
            }
        }
    }

    /** What Unity's AndroidJavaObject.Call does: the public method of that name and argument count. */
    private void call(String target, String name, List<String> args) throws Exception {
        // The words activity, store and toolkit pick those objects. Any other word picks the
        // picker.
        Object object = target.equals("activity") ? controller.get()
                : target.equals("store") ? GoogleStore.getInstance()
                : target.equals("toolkit") ? NativeToolkit.getInstance()
                : picker;
        // For each public method, the parameters are filled in order. An AlertViewCallback
        // parameter gets a printing callback and uses no word; every other parameter takes the
        // next word through convert. For example, (String, AlertViewCallback, String) with the
        // words a and b gets a, the callback, then b. The first method whose name matches, whose
        // parameters are all filled and whose words are all used is invoked. Java does not fix the
        // order of getMethods, so if several methods match, which one runs is not fixed either.
        for (Method method : object.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            List<Object> values = new ArrayList<>();
            int next = 0;
            for (Class<?> type : types) {
                if (type == NativeToolkit.AlertViewCallback.class) {
                    values.add((NativeToolkit.AlertViewCallback) index -> System.out.println("AlertButtonClickCallback(" + index + ")"));
                } else if (next < args.size()) {
                    values.add(convert(type, args.get(next++)));
                }
            }
            if (method.getName().equals(name) && values.size() == types.length && next == args.size()) {
                Object result = method.invoke(object, values.toArray());
                // Void methods print nothing. Others print their result, null included.
                if (method.getReturnType() != void.class) {
                    System.out.println("returned " + result);
                }
                return;
            }
        }
        System.out.println("no method " + name + " with " + args.size() + " arguments on " + target);
    }

    /**
     * int, long and boolean are parsed; parseBoolean gives true only for "true", in any case.
     * String[] and ArrayList split on '|', so "a|b|c" gives three items. Any other type gets the
     * word unchanged. A word that is not a number fails an int or long parameter with
     * NumberFormatException.
     */
    private static Object convert(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == String[].class) {
            return word.split("\\|");
        } else if (type == ArrayList.class) {
            return new ArrayList<>(Arrays.asList(word.split("\\|")));
        }
        return word;
    }

    private static Intent extras(Intent intent, List<String> pairs) {
        for (String pair : pairs) {
            // Splits at the first '=', so "k=a=b" gives key k and value "a=b". A word without '='
            // makes substring throw, which fails the step.
            int equals = pair.indexOf('=');
            intent.putExtra(pair.substring(0, equals), pair.substring(equals + 1));
        }
        return intent;
    }

    private void report() {
        for (Object event : events) {
            System.out.println("event " + describe(event));
        }
        events.clear();
        Intent started;
        // Each getNextStartedActivity call removes the intent it returns. The loop empties the
        // queue, so the next report shows only newer starts.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + describe(started));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // add returns false for a notification printed in an earlier report.
            if (shown.add(notification)) {
                System.out.println(String.format("notification id %d, channel %s, title \"%s\", text \"%s\"",
                        posted.getId(), notification.getChannelId(),
                        notification.extras.getCharSequence(Notification.EXTRA_TITLE),
                        notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        }
    }

    /**
     * Intents and Lists are described recursively, so extras and list items that are soomla
     * objects also show their fields.
     */
    private static String describe(Object value) {
        if (value instanceof Intent) {
            Intent intent = (Intent) value;
            StringBuilder text = new StringBuilder("{action=" + intent.getAction() + ", type=" + intent.getType() + ", data=" + intent.getData());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    text.append(", ").append(key).append('=').append(describe(extras.get(key)));
                }
            }
            return text.append('}').toString();
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(describe(item));
            }
            return items.toString();
        }
        // null, enums and classes outside com.soomla print through String.valueOf. A soomla object
        // prints as SimpleName{field=value, ...}.
        if (value == null || value instanceof Enum || !value.getClass().getName().startsWith("com.soomla")) {
            return String.valueOf(value);
        }
        StringBuilder text = new StringBuilder(value.getClass().getSimpleName()).append('{');
        // Only the fields the class itself declares are shown; inherited fields are left out.
        // setAccessible lets private fields be read.
        for (Field field : value.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    // No separator is written before the first field, while the text still ends
                    // with '{'.
                    text.append(text.charAt(text.length() - 1) == '{' ? "" : ", ").append(field.getName()).append('=').append(describe(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return text.append('}').toString();
    }

    /** Words split on blanks; "..." keeps blanks; # starts a comment. */
    private static List<String> split(String line) {
        // Example: call toolkit X "two words" # note gives call, toolkit, X and two words. A pair
        // of quotes with nothing between them still yields one empty word, because the quote
        // starts the word. A quote in the middle of a word joins parts, so a"b c" gives "ab c". A
        // quote left open keeps blanks and # up to the end of the line.
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            } else if (!quoted && c == '#') {
                break;
            } else if (!quoted && Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
            } else {
                word = (word == null ? new StringBuilder() : word).append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
