/*
 * Robolectric tests of the app's React Native modules. Each test launches the app, then sends a
 * module call (a name plus a JSON argument array) or an outside event (a short command) through
 * Start.step. It then checks the text Start records in printed: log lines, dialogs, callbacks and
 * events emitted to JS.
 */
package com.velretor;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import android.content.Intent;

import com.facebook.react.bridge.BaseJavaModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private final Start app = new Start();

    @Test
    public void logReachesTheLog() throws Exception {
        app.launch();
        app.step("Log.d [\"from JS\"]");
        assertThat(app.printed.toString(), containsString("log ReactNative: from JS"));
    }

    @Test
    public void nativeConfigGivesTheBuildConfig() throws Exception {
        app.launch();
        // The Object overload of assertEquals is used here, so VERSION_CODE and DEBUG are boxed
        // and must come back as Integer and Boolean; a Long or a String with the same value would
        // fail.
        Map<String, Object> constants = ((BaseJavaModule) app.reactContext().getCatalystInstance().getNativeModule("NativeConfig")).getConstants();
        assertEquals(BuildConfig.DEPLOYMENT_ADDRESS, constants.get("DEPLOYMENT_ADDRESS"));
        assertEquals(BuildConfig.VERSION_NAME, constants.get("VERSION_NAME"));
        assertEquals(BuildConfig.VERSION_CODE, constants.get("VERSION_CODE"));
        assertEquals(BuildConfig.FLAVOR, constants.get("FLAVOR"));
        assertEquals(BuildConfig.BUILD_TYPE, constants.get("BUILD_TYPE"));
        assertEquals(BuildConfig.APPLICATION_ID, constants.get("APPLICATION_ID"));
        assertEquals(BuildConfig.DEBUG, constants.get("DEBUG"));
    }

    @Test
    public void alertCallsBackOnOk() throws Exception {
        app.launch();
        app.step("AlertAndroid.alert [\"提示\", \"已保存\"]");
        assertThat(app.printed.toString(), containsString("dialog: 提示 / 已保存"));
        // The callback must not fire while the dialog is still open; only the ok step may send it,
        // with an empty argument list.
        assertThat(app.printed.toString(), not(containsString("callback")));
        app.step("alert ok");
        assertThat(app.printed.toString(), containsString("JS: AlertAndroid.alert callback []"));
    }

    @Test
    public void openedPushMessageReachesJs() throws Exception {
        app.launch();
        app.step("push 新任务");
        assertThat(app.printed.toString(), containsString("notification: 新任务"));
        // Keeps the intent that the notification's PendingIntent would start, so a second
        // MainActivity can be opened with it after the notification is cleared.
        Intent opened = org.robolectric.Shadows.shadowOf(app.notifications().getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        app.main.newIntent(new Intent());
        app.step("open-notification");
        assertThat(app.printed.toString(), containsString("JS received: RCTDeviceEventEmitter.emit [\"notificationOpened\",\"新任务\"]\n"));
        app.main.pause().resume();
        // Pausing and resuming the activity must leave no active notifications.
        assertEquals(0, app.notifications().getActiveNotifications().length);
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        app.step("Log.d [\"next\"]");
        // split gives one more piece than there are matches: "x notificationOpened y
        // notificationOpened z" gives 3 pieces, so 2 events. One comes from the open step and one
        // from the activity started with the saved intent; split drops trailing empty pieces, so
        // this count needs text after the last match.
        assertEquals(2, app.printed.toString().split("notificationOpened").length - 1);
    }

    @Test
    public void smsReachesJs() throws Exception {
        app.launch();
        app.step("sms +8613800138000 code 1234");
        assertThat(app.printed.toString(), containsString("smsReceived\",{\"originatingAddress\":\"+8613800138000\",\"body\":\"code 1234\""));
    }

    @Test
    public void barcodesReachJsOnlyWhileReading() throws Exception {
        app.launch();
        app.step("HoneywellBarcodeScanner.startReader []");
        app.step("barcode 6901234567892");
        assertThat(app.printed.toString(), containsString("emit [\"barcodeReadSuccess\",{\"data\":\"6901234567892\"}]"));
        app.step("HoneywellBarcodeScanner.stopReader []");
        // The second code differs only in its last digit, so matching its ending with the closing
        // quote and brace cannot hit the first code, which was emitted while reading.
        app.step("barcode 6901234567893");
        assertThat(app.printed.toString(), not(containsString("6901234567893\"}")));
    }
}
