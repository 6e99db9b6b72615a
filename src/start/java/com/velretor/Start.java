/*
 * A Robolectric test that drives the whole app. launch starts MainActivity and waits for React
 * Native. Each line of the calls file is then echoed with "> " and run by step; after every step
 * one frame passes, a screen MainActivity started is run or its result is handed back, and report
 * prints any new visible effects. Output goes both to stdout and to printed. show remembers by
 * identity everything already reported, so each effect prints only once.
 */
package com.velretor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.view.WindowManager;
import android.widget.Toast;

import com.barcode.reader.BarcodeReader;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.push.client.PushClient;
import com.velretor.host.ShadowCatalystInstanceImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app under Robolectric as Android does, prints what a user would see, then
 * plays the JS side and the outside world from the file named by -Dcalls, one line a step.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public ActivityController<MainActivity> main;
    /**
     * The child screen being run, or null when there is none; at most one runs at a time.
     */
    public ActivityController<? extends Activity> screen;
    /**
     * The intent that started screen, kept so its result can be routed back to MainActivity.
     */
    private Intent screenIntent;
    /**
     * Objects already reported, compared by identity.
     */
    private final List<Object> seen = new ArrayList<>();
    /** Everything printed so far. */
    public final StringBuilder printed = new StringBuilder();

    @Test
    public void start() throws Exception {
        launch();
        String calls = System.getProperty("calls");
        // Without -Dcalls, only the launch runs.
        for (String line : calls == null ? List.<String>of() : Files.readAllLines(Paths.get(calls))) {
            // Blank lines and lines starting with # are neither echoed nor run; step gets the
            // trimmed line.
            if (!line.isBlank() && !line.startsWith("#")) {
                print("> " + line);
                step(line.trim());
            }
        }
    }

    /** Starts the launcher screen and waits for React Native's context. */
    public void launch() throws InterruptedException {
        print("MainApplication started: " + RuntimeEnvironment.getApplication().getClass().getName());
        // JS calls left over from an earlier run are cleared, so report shows only this launch's
        // calls.
        ShadowCatalystInstanceImpl.JS_CALLS.clear();
        // React Native draws every frame: frames run only as the clock moves, as on a device.
        ShadowChoreographer.setPaused(true);
        // setup takes MainActivity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 500 rounds of 10 ms sleep plus one frame each, about five seconds, for the
        // React context to appear.
        for (int i = 0; i < 500 && reactContext() == null; i++) {
            Thread.sleep(10);
            frame();
        }
        // One more frame lets work queued while the context appeared run before the state is
        // printed.
        frame();
        print("MainActivity resumed, React context " + (reactContext() == null ? "missing" : "ready"));
        report();
    }

    /** Lets one frame pass on the main thread. */
    public static void frame() {
        // idleFor moves the paused main looper's clock ahead by one frame delay and runs whatever
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    public ReactContext reactContext() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    /** One line of the calls file. */
    public void step(String line) throws Exception {
        // Splits once: the first word picks the action and the rest stays whole, so "sms +123 hi
        // there" gives "sms" and "+123 hi there".
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "permission":
                answerPermissions(rest);
                break;
            case "screen":
                actOnScreen(rest);
                break;
            case "pick":
                // Answers the activity the screen started last with the given file as a file URI,
                // as a picker would.
                shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivity(), Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new java.io.File(rest))));
                break;
            case "alert":
                ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
                break;
            case "sms":
                String[] sms = rest.split(" ", 2);
                // The first word is the sender and the rest is the text, so the line needs both.
                receiveSms(sms[0], sms[1]);
                break;
            case "push":
                PushClient.deliver(rest);
                break;
            case "open-notification":
                // Replays a tap on the first active notification by giving its saved intent to
                // MainActivity as a new intent.
                Intent opened = shadowOf(notifications().getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
                main.newIntent(opened);
                break;
            case "barcode":
                BarcodeReader.read(rest);
                break;
            default:
                // Anything else is Module.method with an optional JSON array of arguments, e.g.
                // "AlertAndroid.alert [\"T\",\"M\"]".
                call(words[0], rest.isEmpty() ? new JSONArray() : new JSONArray(rest));
        }
        // Each step ends the same way, with one frame, then the screen hand-over, then a report.
        frame();
        handOverScreen();
        report();
    }

    /** Calls Module.method as JavaScript would, on the module the app's package list created. */
    public void call(String target, JSONArray json) throws Exception {
        // target must contain a dot, because names[1] is the method name.
        String[] names = target.split("\\.");
        NativeModule module = reactContext().getCatalystInstance().getNativeModule(names[0]);
        // getConstants is not a React method, so it is read directly and printed as JSON.
        if (names[1].equals("getConstants")) {
            print("JS: " + target + " " + json(((BaseJavaModule) module).getConstants()));
            return;
        }
        // The first public method with this name and @ReactMethod is used; overloads are not told
        // apart.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(names[1]) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                // j walks the JSON array; Promise and Callback parameters take no entry from it.
                int j = 0;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == com.facebook.react.bridge.Promise.class) {
                        // The promise settles by printing, e.g. resolve(true) prints "JS:
                        // Module.method resolved [true]".
                        args[i] = new PromiseImpl(printer(target + " resolved"), printer(target + " rejected"));
                    } else if (types[i] == Callback.class) {
                        args[i] = printer(target + " callback");
                    } else if (types[i] == ReadableMap.class && !json.isNull(j)) {
                        JSONObject object = json.getJSONObject(j++);
                        Map<String, Object> map = new HashMap<>();
                        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            map.put(key, object.get(key));
                        }
                        args[i] = Arguments.makeNativeMap(map);
                    } else {
                        // isNull is true past the end of the array, so missing trailing arguments
                        // become null. Strings are read with getString, and other values are
                        // passed as org.json returns them.
                        args[i] = json.isNull(j) ? null : types[i] == String.class ? json.getString(j++) : json.get(j++);
                    }
                }
                method.invoke(module, args);
                return;
            }
        }
        // Reached only when no annotated method has this name.
        throw new IllegalArgumentException("no method " + target);
    }

    private Callback printer(String what) {
        // Every argument the callback gets is printed as one JSON array.
        return args -> print("JS: " + what + " " + json(Arrays.asList(args)));
    }

    /**
     * Turns React maps and arrays, recursively, into org.json values so they print as JSON; other
     * values pass through unchanged.
     */
    private static Object json(Object value) {
        if (value instanceof ReadableMap) {
            HashMap<String, Object> map = ((ReadableMap) value).toHashMap();
            // A rejection's native stack is left out: it is no part of what JavaScript shows.
            map.remove("nativeStackAndroid");
            value = map;
        } else if (value instanceof ReadableArray) {
            value = ((ReadableArray) value).toArrayList();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            ((List<?>) value).forEach(item -> array.put(json(item)));
            return array;
        }
        return value instanceof Map ? new JSONObject((Map<?, ?>) value) : value;
    }

    /** "grant" grants every permission asked for; "deny P..." denies those and grants the rest. */
    public void answerPermissions(String answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        // The first word and one space are removed, so "deny android.permission.CAMERA" leaves
        // [android.permission.CAMERA]. For "grant" the list is never consulted.
        List<String> denied = Arrays.asList(answer.replaceFirst("^(grant|deny) ?", "").split(" "));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (answer.startsWith("grant") || !denied.contains(permission)) {
                // Granted permissions are also granted on the application, so later
                // checkSelfPermission calls see them; results[i] stays 0, which is
                // PERMISSION_GRANTED.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // The activity is paused and resumed around the answer, as a system permission dialog over
        // it would cause.
        main.pause();
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        main.resume();
    }

    private void actOnScreen(String action) {
        Activity activity = screen.get();
        if (action.equals("back")) {
            activity.onBackPressed();
        } else {
            // Any other action clicks the view with id btn_ plus the action, e.g. "screen capture"
            // clicks btn_capture.
            activity.findViewById(activity.getResources().getIdentifier("btn_" + action, "id", activity.getPackageName())).performClick();
        }
    }

    /** Runs a screen MainActivity started, and hands its result back when it finishes. */
    private void handOverScreen() throws ClassNotFoundException {
        if (screen == null) {
            // Only activities started for a result, and only explicit intents with a component,
            // are picked up.
            ShadowActivity.IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
            Intent started = next == null ? null : next.intent;
            if (started != null && started.getComponent() != null) {
                print("screen started: " + started.getComponent().getShortClassName() + " for request " + next.requestCode + " " + started.getExtras());
                screenIntent = started;
                // MainActivity is paused while the screen runs on top of it.
                main.pause();
                // The screen class is loaded by name from the intent's component and started with
                // that same intent.
                screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
        } else if (screen.get().isFinishing()) {
            ShadowActivity finished = shadowOf(screen.get());
            print("screen finished: result " + finished.getResultCode());
            screen = null;
            // receiveResult finds the request code through the intent that started the screen,
            // which is why screenIntent is kept.
            shadowOf(main.get()).receiveResult(screenIntent, finished.getResultCode(), finished.getResultIntent());
            main.resume();
        }
    }

    public void receiveSms(String from, String body) throws IOException {
        // A GSM SMS-DELIVER PDU: no service centre, the sender, then the text in UCS-2.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The address length counts digits only, without the leading +.
        String digits = from.replace("+", "");
        pdu.write(new byte[]{0, 4, (byte) digits.length(), (byte) (from.startsWith("+") ? 0x91 : 0x81)});
        // An odd digit count gets an F filler, and each pair is written low digit first, so
        // "12345" becomes 12345F and then the bytes 0x21, 0x43 and 0xF5.
        digits += digits.length() % 2 == 1 ? "F" : "";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        // The length written is the text's byte count, two bytes per character here, so "hi" gives
        // 4.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(new byte[]{0, 8, 0x62, 0x10, 0x51, 0x01, 0, 0, 0, (byte) text.length});
        pdu.write(text);
        // Sent as the platform's SMS received broadcast, with the pdus and format extras that
        // receivers read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
    }

    public NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Prints what a user would see and what JavaScript received since the last report. */
    public void report() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each report gathers toasts, the permission request, system windows, dialogs,
        // notifications, ReactNative debug logs, JS calls and a finishing MainActivity; show skips
        // everything already printed.
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The toast's text is read from a field of its shadow.
            show(toast, "toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        if (request != null) {
            // The latest request prints only once, because show remembers the request object.
            show(request, "permission request: " + String.join(", ", request.requestedPermissions));
        }
        for (android.view.View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only windows whose type is at or above FIRST_SYSTEM_WINDOW are reported; ordinary
            // app windows are skipped.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                show(view, "window added: " + view.getClass().getSimpleName() + " " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            show(dialog, "dialog: " + ((ShadowAlertDialog) Shadow.extract(dialog)).getTitle() + " / " + ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
        }
        for (android.service.notification.StatusBarNotification n : notifications().getActiveNotifications()) {
            // Prints the notification's text extra.
            show(n.getNotification(), "notification: " + n.getNotification().extras.get("android.text"));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNative")) {
            if (item.type == android.util.Log.DEBUG) {
                show(item, "log ReactNative: " + item.msg);
            }
        }
        // JS calls are strings compared by identity, so a new call with equal text still prints.
        for (String jsCall : ShadowCatalystInstanceImpl.JS_CALLS) {
            show(jsCall, "JS received: " + jsCall);
        }
        if (main.get().isFinishing()) {
            show(main, "MainActivity is finishing");
        }
    }

    private void print(String text) {
        System.out.println(text);
        // Every printed line is also kept in printed, so a caller can check the whole output
        // afterwards.
        printed.append(text).append('\n');
    }

    private void show(Object thing, String text) {
        // Identity, not equals, decides, so a new object with the same content is printed again.
        for (Object old : seen) {
            if (old == thing) {
                return;
            }
        }
        seen.add(thing);
        print(text);
    }
}
