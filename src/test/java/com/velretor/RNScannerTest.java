/*
 * Robolectric tests of the RNScanner module. A scan call picks a screen class, request code and
 * nMainId from its type, and asks for CAMERA and READ_PHONE_STATE when they are missing. It
 * settles its promise when the screen's result comes back through onActivityResult. Tests read the
 * resolved or rejected JSON from printed and the started screen from app.screen; deleteImage and
 * tablet detection from the phone type are covered too.
 */
package com.velretor;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obmeren.Constants;
import com.obmeren.ScanConstants;
import com.obmeren.scan.idcard.AlbumCardsActivity;
import com.obmeren.scan.idcard.CarLicenseResult;
import com.obmeren.scan.idcard.CardsCameraActivity;
import com.obmeren.scan.plate.PlatRecogResult;
import com.obmeren.scan.plate.PlateCameraActivity;
import com.obmeren.scan.vin.VinCameraActivity;
import com.obmeren.takephoto.CardsTakeCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RNScannerTest {
    private final Start app = new Start();
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Granting both permissions on the shadow application before launch lets scan go straight to
     * its screen; the missing-permission test launches without this to cover the request path.
     */
    private void launchWithCamera() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        app.launch();
    }

    @Test
    public void eachTypeStartsItsScreen() throws Exception {
        launchWithCamera();
        // Each row holds type, expected screen, request code and nMainId. Types share a request
        // code per screen, so idCard, carLicense and driverLicense all use 120 on
        // CardsCameraActivity and differ only in nMainId: 2, 6 and 5.
        Object[][] types = {
                {"carPlate", PlateCameraActivity.class, 110, 0}, {"idCard", CardsCameraActivity.class, 120, 2},
                {"carLicense", CardsCameraActivity.class, 120, 6}, {"driverLicense", CardsCameraActivity.class, 120, 5},
                {"carVin", VinCameraActivity.class, 130, 0}, {"driverLicenseAlbum", AlbumCardsActivity.class, 140, 5},
                {"driverLicenseCapture", CardsTakeCameraActivity.class, 150, 5}, {"driverLicensePath", AlbumCardsActivity.class, 160, 5},
                {"electronicDriverLicense", CardsCameraActivity.class, 170, 34},
                {"electronicDriverLicenseAlbum", AlbumCardsActivity.class, 180, 34},
                {"electronicDriverLicenseCapture", CardsTakeCameraActivity.class, 190, 34},
                {"electronicDriverLicensePath", AlbumCardsActivity.class, 200, 34}};
        for (Object[] type : types) {
            // displayBottomBtns is left out of the options, so reading it with default true and
            // expecting false shows an explicit false is written when the option is absent.
            app.step("RNScanner.scan [\"" + type[0] + "\", {\"isPopup\": true, \"resourcePath\": \"/ocr\"}]");
            Intent intent = app.screen.get().getIntent();
            assertEquals(type[1], app.screen.get().getClass());
            assertThat(app.printed.toString(), containsString(((Class<?>) type[1]).getName() + " for request " + type[2]));
            // getIntExtra defaults to 0, so for carPlate and carVin, which expect 0, this check
            // also passes when no nMainId extra is set.
            assertEquals(type[3], intent.getIntExtra("nMainId", 0));
            assertTrue(intent.getBooleanExtra("isPopup", false));
            assertFalse(intent.getBooleanExtra("displayBottomBtns", true));
            assertEquals("/ocr", intent.getStringExtra("resourcePath"));
            app.step("screen back");
        }
        // null options must still open the screen.
        app.step("RNScanner.scan [\"carVin\", null]");
        assertEquals(VinCameraActivity.class, app.screen.get().getClass());
    }

    @Test
    public void missingPermissionIsRequestedAndDenialRejects() throws Exception {
        app.launch();
        app.step("RNScanner.scan [\"carPlate\", {}]");
        // Both permissions are asked for in one request, and denying only READ_PHONE_STATE is
        // enough to reject with code RNScanner.
        assertThat(app.printed.toString(), containsString("permission request: android.permission.CAMERA, android.permission.READ_PHONE_STATE"));
        app.step("permission deny " + Manifest.permission.READ_PHONE_STATE);
        assertThat(app.printed.toString(), containsString("RNScanner.scan rejected [{\"userInfo\":null,\"code\":\"RNScanner\""));
    }

    @Test
    public void unknownTypeRejects() throws Exception {
        launchWithCamera();
        app.step("RNScanner.scan [\"passport\", {}]");
        assertThat(app.printed.toString(), containsString("rejected [{\"userInfo\":null,\"code\":\"EUNSPECIFIED\",\"message\":\"Parameter type not recognized.\"}]"));
    }

    /** Hands the module a screen's result, as Android does after a scan started the screen. */
    private void result(String type, int requestCode, int resultCode, Intent data) throws Exception {
        // The scan call leaves a pending promise. The result is then handed straight to the
        // ReactContext with MainActivity as the activity, so no screen has to run.
        app.call("RNScanner.scan", new org.json.JSONArray("[\"" + type + "\", {}]"));
        app.reactContext().onActivityResult(app.main.get(), requestCode, resultCode, data);
    }

    @Test
    public void screenResultsSettleThePromise() throws Exception {
        launchWithCamera();
        result("carPlate", 110, Activity.RESULT_OK, new Intent().putExtra(ScanConstants.PARAM_RECOG_RESULT, new PlatRecogResult("粤B12345", "/p.jpg")));
        assertThat(app.printed.toString(), containsString("resolved [{\"result\":\"粤B12345\",\"type\":\"carPlate\",\"imagePath\":\"file:\\/\\/\\/p.jpg\",\"status\":\"success\"}]"));
        // Result code 101 resolves rather than rejects, with status error. The empty image path
        // stays empty instead of gaining a file: prefix.
        result("driverLicenseAlbum", 140, 101, new Intent().putExtra(ScanConstants.PARAM_ID_CARD_RESULT, new CarLicenseResult("bad", "")));
        assertThat(app.printed.toString(), containsString("resolved [{\"result\":\"bad\",\"type\":\"driverLicenseAlbum\",\"imagePath\":\"\",\"status\":\"error\"}]"));
        // Cancel and manual results carry no data, so the resolved object holds only type and
        // status.
        result("carPlate", 110, Activity.RESULT_CANCELED, null);
        assertThat(app.printed.toString(), containsString("resolved [{\"type\":\"carPlate\",\"status\":\"cancel\"}]"));
        result("carVin", 130, ScanConstants.RESULT_MANUAL, null);
        assertThat(app.printed.toString(), containsString("resolved [{\"type\":\"carVin\",\"status\":\"manual\"}]"));
        // RESULT_FIRST_USER is 1; it rejects with a generic failure, the same rejection expected
        // when a screen finishes with result 1.
        result("idCard", 120, Activity.RESULT_FIRST_USER, null);
        assertThat(app.printed.toString(), containsString("\"message\":\"scan failed for some reasons\""));
    }

    @Test
    public void screensReportTheEnginesRefusal() throws Exception {
        launchWithCamera();
        app.step("RNScanner.scan [\"carVin\", {}]");
        // The VIN screen's capture finishes with result 1, and the rejection must be printed right
        // after it, as the newline in the expected text requires.
        app.step("screen capture");
        assertThat(app.printed.toString(), containsString("screen finished: result 1\nJS: RNScanner.scan rejected"));
        app.step("RNScanner.scan [\"electronicDriverLicenseCapture\", {\"displayBottomBtns\": true}]");
        app.step("screen capture");
        // The electronic licence capture resolves instead, with the engine's refusal text naming
        // ScanConstants.CERT_DEV_CODE as its result.
        assertThat(app.printed.toString(), containsString("resolved [{\"result\":\"license refused for dev code " + ScanConstants.CERT_DEV_CODE));
        app.step("RNScanner.scan [\"driverLicensePath\", {}]");
        File picture = new File(application.getCacheDir(), "card.jpg");
        assertTrue(picture.createNewFile());
        // Picking an existing picture on the album screen finishes with 101 and resolves with a
        // file: image path.
        app.step("pick " + picture);
        assertThat(app.printed.toString(), containsString("screen finished: result 101"));
        assertThat(app.printed.toString(), containsString("\"type\":\"driverLicensePath\",\"imagePath\":\"file:"));
        app.step("RNScanner.scan [\"carPlate\", {\"displayBottomBtns\": true}]");
        app.step("screen manual");
        assertThat(app.printed.toString(), containsString("resolved [{\"type\":\"carPlate\",\"status\":\"manual\"}]"));
    }

    @Test
    public void deleteImageNeedsAnExistingPath() throws Exception {
        app.launch();
        app.step("RNScanner.deleteImage [\"\"]");
        assertThat(app.printed.toString(), containsString("\"message\":\"imagePath should be existed\""));
        File image = new File(application.getCacheDir(), "scan.jpg");
        app.step("RNScanner.deleteImage [\"file://" + image + "\"]");
        assertThat(app.printed.toString(), containsString("\"message\":\"imagePath should be valid\""));
        assertTrue(image.createNewFile());
        app.step("RNScanner.deleteImage [\"file://" + image + "\"]");
        assertThat(app.printed.toString(), containsString("RNScanner.deleteImage resolved [\"Delete image successful\"]"));
        assertFalse(image.exists());
    }

    @Test
    public void deviceWithoutTelephonyIsATablet() throws Exception {
        // PHONE_TYPE_NONE means the device has no telephony radio; launch must then set the static
        // Constants.isTablet.
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        app.launch();
        assertTrue(Constants.isTablet);
    }
}
