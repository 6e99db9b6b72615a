package com.obmeren;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.obmeren.scan.idcard.AlbumCardsActivity;
import com.obmeren.scan.idcard.CarLicenseResult;
import com.obmeren.scan.idcard.CardsCameraActivity;
import com.obmeren.scan.plate.PlatRecogResult;
import com.obmeren.scan.plate.PlateCameraActivity;
import com.obmeren.scan.vin.VinCameraActivity;
import com.obmeren.scan.vin.VinRecogResult;
import com.obmeren.takephoto.CardsTakeCameraActivity;

import java.io.File;

@ReactModule(name = RNScannerModule.MODULE_NAME)
public class RNScannerModule extends ReactContextBaseJavaModule implements PermissionListener {
    /**
     * Name under which JavaScript reaches this module; also used as the error code when
     * permissions are refused.
     */
    public static final String MODULE_NAME = "RNScanner";

    /**
     * Requested together, and both must be granted before any scan starts; the same pair is
     * checked again in onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    /**
     * Tags the runtime permission request so onRequestPermissionsResult ignores answers to other
     * requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 10000;

    /**
     * Added to image paths handed to JavaScript and stripped again in deleteImage, so JS can pass
     * a returned imagePath straight back.
     */
    private static final String FILE_PREFIX = "file://";
    /**
     * Result code a screen returns when recognition fails. Only the album, capture and file
     * handlers turn it into a resolved "error" map; the other handlers pass it to
     * handleEmptyResult, which rejects.
     */
    private static final int ALBUM_ERROR = 101;

    // 以下为扫描的类型
    private static final String TYPE_ID_CARD = "idCard";
    /**
     * JS must send these exact strings as scanType; any other value makes startScan reject without
     * opening a screen.
     */
    private static final String TYPE_CAR_VIN = "carVin";
    private static final String TYPE_CAR_LICENSE = "carLicense";
    private static final String TYPE_CAR_PLATE = "carPlate";
    private static final String TYPE_DRIVER_LICENSE = "driverLicense";
    private static final String TYPE_DRIVER_LICENSE_ALBUM = "driverLicenseAlbum";
    private static final String TYPE_DRIVER_LICENSE_CAPTURE = "driverLicenseCapture";
    private static final String TYPE_DRIVER_LICENSE_PATH = "driverLicensePath";
    private static final String TYPE_ELECTRONIC_DRIVER_LICENSE = "electronicDriverLicense";
    private static final String TYPE_ELECTRONIC_DRIVER_LICENSE_ALBUM = "electronicDriverLicenseAlbum";
    private static final String TYPE_ELECTRONIC_DRIVER_LICENSE_CAPTURE = "electronicDriverLicenseCapture";
    private static final String TYPE_ELECTRONIC_DRIVER_LICENSE_PATH = "electronicDriverLicensePath";

    /**
     * Passed unchanged to the launched screen as the "nMainId" extra; the driver license value is
     * shared by four scan types, the electronic one by four more.
     */
    private static final int ID_CARD_MAIN_ID = 2;
    private static final int DRIVER_LICENSE_MAIN_ID = 5;
    private static final int CAR_LICENSE_MAIN_ID = 6;
    private static final int ELECTRONIC_DRIVER_LICENSE_MAIN_ID = 34;

    /**
     * Each launched screen gets one of these codes, and handleActivityResult picks the handler by
     * code alone, so they must stay distinct. The ID card, car license and driver license camera
     * scans all share 120 and therefore resolve with type "carLicense".
     */
    private static final int REQUEST_CODE_PLATE = 110;
    private static final int REQUEST_CODE_CAR_LICENSE = 120;
    private static final int REQUEST_CODE_VIN = 130;
    private static final int REQUEST_CODE_CAR_LICENSE_ALBUM = 140;
    private static final int REQUEST_CODE_CAR_LICENSE_CAPTURE = 150;
    private static final int REQUEST_CODE_CAR_LICENSE_FILE = 160;
    private static final int REQUEST_CODE_ELECTRONIC_CAR_LICENSE = 170;
    private static final int REQUEST_CODE_ELECTRONIC_CAR_LICENSE_ALBUM = 180;
    private static final int REQUEST_CODE_ELECTRONIC_CAR_LICENSE_CAPTURE = 190;
    private static final int REQUEST_CODE_ELECTRONIC_CAR_LICENSE_FILE = 200;


    /**
     * State of the pending scan, written by scan() and read later by startScan and the result
     * handlers; a second scan before the first returns overwrites it.
     */
    private ReadableMap meta;
    private String scanType;
    private Promise promise;
    private Activity activity;

    public RNScannerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Add the listener for `onActivityResult`
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(activity, requestCode, resultCode, intent);
                handleActivityResult(requestCode, resultCode, intent);
            }
        });
        // Computed once here, before any scan, and published through the shared Constants flag.
        Constants.isTablet = getIsTablet(reactContext);
    }

    /**
     * A device with no telephony service or phone type NONE counts as a tablet, e.g. a Wi-Fi-only
     * tablet gives true and a GSM phone false.
     */
    private boolean getIsTablet(ReactApplicationContext reactContext) {
        TelephonyManager telephonyManager = (TelephonyManager)reactContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: the activity is captured before permissions are checked, because the start
     * methods launch from this.activity. The scan begins either right away or later from
     * onRequestPermissionsResult.
     */
    @ReactMethod
    public void scan(final String scanType, final ReadableMap meta, final Promise promise) {
        injectActivity();
        this.promise = promise;
        this.scanType = scanType;
        this.meta = meta;

        checkRequiredPermissions();
    }

    /**
     * Dispatches the stored type to a launcher; e.g. "electronicDriverLicenseCapture" calls
     * startElectronicLicenseCapture(34), which opens CardsTakeCameraActivity with request code
     * 190.
     */
    private void startScan() {
        Log.e("SCANNER","startScan：scanType"+scanType);
        switch (this.scanType) {
            case TYPE_CAR_PLATE:
                startCarPlateScan();
                break;
            case TYPE_ID_CARD:
                startLicenseScan(ID_CARD_MAIN_ID);
                break;
            case TYPE_CAR_LICENSE:
                startLicenseScan(CAR_LICENSE_MAIN_ID);
                break;
            case TYPE_DRIVER_LICENSE:
                startLicenseScan(DRIVER_LICENSE_MAIN_ID);
                break;
            case TYPE_CAR_VIN:
                startVINScan();
                break;
            case TYPE_DRIVER_LICENSE_ALBUM:
                startLicenseGallery(DRIVER_LICENSE_MAIN_ID);
                break;
            case TYPE_DRIVER_LICENSE_CAPTURE:
                startLicenseCapture(DRIVER_LICENSE_MAIN_ID);
                break;
            case TYPE_DRIVER_LICENSE_PATH:
                startLicenseFile(DRIVER_LICENSE_MAIN_ID);
                break;
            case TYPE_ELECTRONIC_DRIVER_LICENSE:
                startElectronicLicenseScan(ELECTRONIC_DRIVER_LICENSE_MAIN_ID);
                break;
            case TYPE_ELECTRONIC_DRIVER_LICENSE_ALBUM:
                startElectronicLicenseGallery(ELECTRONIC_DRIVER_LICENSE_MAIN_ID);
                break;
            case TYPE_ELECTRONIC_DRIVER_LICENSE_CAPTURE:
                startElectronicLicenseCapture(ELECTRONIC_DRIVER_LICENSE_MAIN_ID);
                break;
            case TYPE_ELECTRONIC_DRIVER_LICENSE_PATH:
                startElectronicLicenseFile(ELECTRONIC_DRIVER_LICENSE_MAIN_ID);
                break;
            default:
                if (promise != null)
                    promise.reject(new Throwable("Parameter type not recognized."));
                break;
        }
    }

    /**
     * When permissions are missing, the request is only made on API 23 and up, and only from a
     * PermissionAwareActivity. This module is passed as the listener, so the answer comes back to
     * onRequestPermissionsResult.
     */
    private void checkRequiredPermissions() {
        boolean permission = this.isPermissionGranted(Manifest.permission.CAMERA) &&
                this.isPermissionGranted(Manifest.permission.READ_PHONE_STATE);
        if (permission) {
            startScan();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = getCurrentActivity();
            if (activity instanceof PermissionAwareActivity) {
                ((PermissionAwareActivity) activity).requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE, this);
            }
        }
    }

    /**
     * Checked against the application context, so the result does not depend on which activity is
     * in front.
     */
    private boolean isPermissionGranted(String permission) {
        Context app = this.getReactApplicationContext();
        return ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Delete the photo from the phone data directory
     *
     * @param imagePath The photo path
     */
    @ReactMethod
    public void deleteImage(String imagePath, Promise promise) {
        // Null or empty paths reject before the file system is touched.
        if (TextUtils.isEmpty(imagePath)) {
            promise.reject(new Throwable("imagePath should be existed"));
            return;
        }
        File file = new File(imagePath.replace(FILE_PREFIX, ""));
        if (file.exists()){
            if (file.delete()){
                promise.resolve("Delete image successful");
            } else {
                promise.reject(new Throwable("Delete image failed for some reason"));
            }
        } else {
            promise.reject(new Throwable("imagePath should be valid"));
        }
    }

    /**
     * If no activity is attached, the previously stored one is kept and used by the next launch.
     */
    public void injectActivity() {

        Activity activity = getCurrentActivity();

        if (activity == null) {
            Log.d("E_NO_ACTIVITY: ", "Tried to do the something while not attached to an Activity");
            return;
        }

        this.activity = activity;
    }

    /**
     * Request codes not listed here are ignored, leaving results of other modules' activities
     * untouched.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_PLATE) {
            handleCarPlateResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_CAR_LICENSE) {
            handleCarLicenseResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_VIN) {
            handleVinResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_CAR_LICENSE_ALBUM) {
            handleCarLicenseAlbumResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_CAR_LICENSE_CAPTURE) {
            handleCarLicenseCaptureResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_CAR_LICENSE_FILE) {
            handleCarLicenseFileResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_ELECTRONIC_CAR_LICENSE) {
            handleElectronicCarLicenseResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_ELECTRONIC_CAR_LICENSE_ALBUM) {
            handleElectronicCarLicenseAlbumResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_ELECTRONIC_CAR_LICENSE_CAPTURE) {
            handleElectronicCarLicenseCaptureResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_ELECTRONIC_CAR_LICENSE_FILE) {
            handleElectronicCarLicenseFileResult(resultCode, intent);
        }
    }

    /**
     * VIN screens put their result under PARAM_VIN_RESULT; the VIN string becomes the map's
     * "result".
     */
    private void handleVinResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            VinRecogResult resultModel = (VinRecogResult) intent.getSerializableExtra(ScanConstants.PARAM_VIN_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(resultModel.getVin(), resultModel.getImagePath(), TYPE_CAR_VIN));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_CAR_VIN);
        }
    }

    /**
     * Camera license scans for all three main IDs land here and are labelled "carLicense" whatever
     * type was requested.
     */
    private void handleCarLicenseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_CAR_LICENSE));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_CAR_LICENSE);
        }
    }

    /**
     * RESULT_OK resolves with "success". ALBUM_ERROR still resolves rather than rejects, with
     * status "error" but the same data and image. Anything else goes to handleEmptyResult.
     */
    private void handleCarLicenseAlbumResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_DRIVER_LICENSE_ALBUM));
            }
        } else if (resultCode == ALBUM_ERROR) {
            // The error branch also reads the result extra, so the screen must supply it when
            // returning ALBUM_ERROR.
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createErrorResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_DRIVER_LICENSE_ALBUM));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_DRIVER_LICENSE_ALBUM);
        }
    }

    /**
     * Same three-way handling as the album case, labelled "driverLicenseCapture".
     */
    private void handleCarLicenseCaptureResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_DRIVER_LICENSE_CAPTURE));
            }
        } else if (resultCode == ALBUM_ERROR) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createErrorResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_DRIVER_LICENSE_CAPTURE));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_DRIVER_LICENSE_CAPTURE);
        }
    }

    /**
     * Reached after startLicenseFile; same pattern, labelled "driverLicensePath".
     */
    private void handleCarLicenseFileResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_DRIVER_LICENSE_PATH));
            }
        } else if (resultCode == ALBUM_ERROR) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createErrorResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_DRIVER_LICENSE_PATH));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_DRIVER_LICENSE_PATH);
        }
    }

    /**
     * Unlike the album, capture and file variants, ALBUM_ERROR here falls through to
     * handleEmptyResult and rejects.
     */
    private void handleElectronicCarLicenseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_ELECTRONIC_DRIVER_LICENSE));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_ELECTRONIC_DRIVER_LICENSE);
        }
    }

    /**
     * Same three-way handling as handleCarLicenseAlbumResult, with the electronic album label.
     */
    private void handleElectronicCarLicenseAlbumResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_ELECTRONIC_DRIVER_LICENSE_ALBUM));
            }
        } else if (resultCode == ALBUM_ERROR) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createErrorResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_ELECTRONIC_DRIVER_LICENSE_ALBUM));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_ELECTRONIC_DRIVER_LICENSE_ALBUM);
        }
    }

    /**
     * Same three-way handling, labelled "electronicDriverLicenseCapture".
     */
    private void handleElectronicCarLicenseCaptureResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_ELECTRONIC_DRIVER_LICENSE_CAPTURE));
            }
        } else if (resultCode == ALBUM_ERROR) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createErrorResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_ELECTRONIC_DRIVER_LICENSE_CAPTURE));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_ELECTRONIC_DRIVER_LICENSE_CAPTURE);
        }
    }

    /**
     * Same three-way handling, labelled "electronicDriverLicensePath".
     */
    private void handleElectronicCarLicenseFileResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createSuccessResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_ELECTRONIC_DRIVER_LICENSE_PATH));
            }
        } else if (resultCode == ALBUM_ERROR) {
            CarLicenseResult carLicenseResult = (CarLicenseResult) intent.getSerializableExtra(ScanConstants.PARAM_ID_CARD_RESULT);
            if (promise != null) {
                promise.resolve(createErrorResultMap(carLicenseResult.getData(), carLicenseResult.getImagePath(), TYPE_ELECTRONIC_DRIVER_LICENSE_PATH));
            }
        } else {
            handleEmptyResult(resultCode, TYPE_ELECTRONIC_DRIVER_LICENSE_PATH);
        }
    }


    private void handleCarPlateResult(int resultCode, Intent data) {
        // A missing intent is treated like an empty result; with RESULT_OK (-1) and null data, -1
        // is neither cancel nor manual, so the promise rejects.
        if (resultCode != Activity.RESULT_OK || data == null) {
            handleEmptyResult(resultCode, TYPE_CAR_PLATE);
            return;
        }

        PlatRecogResult plateResult = (PlatRecogResult) data.getSerializableExtra(ScanConstants.PARAM_RECOG_RESULT);
        if (promise != null)
            promise.resolve(createSuccessResultMap(plateResult.getNumber(), plateResult.getImagePath(), TYPE_CAR_PLATE));
    }

    /**
     * Cancel and manual entry resolve rather than reject, so JS can tell them from failures; e.g.
     * back press gives RESULT_CANCELED and {status: "cancel", type}, code 201 gives "manual", and
     * 101 or any other code rejects.
     */
    private void handleEmptyResult(int resultCode, String type) {
        if (promise != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                promise.resolve(createNoResultMap(type, "cancel"));
            } else if (resultCode == ScanConstants.RESULT_MANUAL) {
                promise.resolve(createNoResultMap(type, "manual"));
            } else {
                promise.reject(new Throwable("scan failed for some reasons"));
            }
        }
    }

    /**
     * Carries only status and type; "result" and "imagePath" are absent.
     */
    private WritableMap createNoResultMap(String type, String status) {
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("status", status);
        resultMap.putString("type", type);
        return resultMap;
    }

    private WritableMap createSuccessResultMap(String result, String imagePath, String type) {
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("result", result);
        resultMap.putString("imagePath", toImageUri(imagePath));
        resultMap.putString("status", "success");
        resultMap.putString("type", type);
        return resultMap;
    }

    /**
     * Same keys as the success map, with status "error", so JS reads both the same way.
     */
    private WritableMap createErrorResultMap(String result, String imagePath, String type) {
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("result", result);
        resultMap.putString("imagePath", toImageUri(imagePath));
        resultMap.putString("status", "error");
        resultMap.putString("type", type);
        return resultMap;
    }

    private String toImageUri(String imagePath) {
        return TextUtils.isEmpty(imagePath) ? "" : FILE_PREFIX + imagePath;
    }

    private Intent buildAndInitIntent(Class<?> activityClass) {
        // Uses the activity stored by injectActivity as the launching context; every screen gets
        // the same three option extras.
        Intent intent = new Intent(this.activity, activityClass);

        Log.d("react camera scan meta:", this.meta == null ? "{}" : this.meta.toString());
        // Flags default to false and resourcePath to null when the key or the options are absent.
        boolean isPopup = this.meta != null && this.meta.hasKey("isPopup") && this.meta.getBoolean("isPopup");
        boolean displayBottomBtns = this.meta != null && this.meta.hasKey("displayBottomBtns") && this.meta.getBoolean("displayBottomBtns");
        // Unlike the two flags, no hasKey check guards this read.
        String resourcePath = this.meta != null ? this.meta.getString("resourcePath") : null;

        intent.putExtra("isPopup", isPopup);
        intent.putExtra("displayBottomBtns", displayBottomBtns);
        intent.putExtra("resourcePath", resourcePath);

        return intent;
    }

    private void startCarPlateScan() {
        Intent intent = buildAndInitIntent(PlateCameraActivity.class);
        // Plate screens need no nMainId extra.
        this.activity.startActivityForResult(intent, REQUEST_CODE_PLATE);
    }

    private void startLicenseScan(int nMainID) {
        Intent intent = this.buildAndInitIntent(CardsCameraActivity.class);
        intent.putExtra("nMainId", nMainID);
        // Shared launcher for ID card, car license and driver license camera scans; only nMainId
        // differs between them.
        this.activity.startActivityForResult(intent, REQUEST_CODE_CAR_LICENSE);
    }

    private void startLicenseGallery(int nMainID) {
        // Gallery and file modes open the same screen with the same extras and differ only in
        // request code, and so in the type label returned.
        Intent intent = this.buildAndInitIntent(AlbumCardsActivity.class);
        intent.putExtra("nMainId", nMainID);
        this.activity.startActivityForResult(intent, REQUEST_CODE_CAR_LICENSE_ALBUM);
    }

    private void startLicenseCapture(int nMainID) {
        // Capture mode uses CardsTakeCameraActivity, a different screen from the live camera scan.
        Intent intent = this.buildAndInitIntent(CardsTakeCameraActivity.class);
        intent.putExtra("nMainId", nMainID);
        this.activity.startActivityForResult(intent, REQUEST_CODE_CAR_LICENSE_CAPTURE);
    }

    private void startLicenseFile(int nMainID) {
        // Request code 160 routes the result to handleCarLicenseFileResult.
        Intent intent = this.buildAndInitIntent(AlbumCardsActivity.class);
        intent.putExtra("nMainId", nMainID);
        this.activity.startActivityForResult(intent, REQUEST_CODE_CAR_LICENSE_FILE);
    }

    private void startElectronicLicenseScan(int nMainID) {
        // Request code 170 keeps electronic results apart from the shared 120 used by
        // startLicenseScan.
        Intent intent = this.buildAndInitIntent(CardsCameraActivity.class);
        intent.putExtra("nMainId", nMainID);
        this.activity.startActivityForResult(intent, REQUEST_CODE_ELECTRONIC_CAR_LICENSE);
    }

    private void startElectronicLicenseGallery(int nMainID) {
        // Same screen as the paper-license gallery, told apart by request code 180.
        Intent intent = this.buildAndInitIntent(AlbumCardsActivity.class);
        intent.putExtra("nMainId", nMainID);
        Log.e("SCANNER","REQUEST_CODE_ELECTRONIC_CAR_LICENSE_ALBUM");
        this.activity.startActivityForResult(intent, REQUEST_CODE_ELECTRONIC_CAR_LICENSE_ALBUM);
    }

    private void startElectronicLicenseCapture(int nMainID) {
        // Request code 190 routes to handleElectronicCarLicenseCaptureResult.
        Intent intent = this.buildAndInitIntent(CardsTakeCameraActivity.class);
        intent.putExtra("nMainId", nMainID);
        Log.e("SCANNER","REQUEST_CODE_ELECTRONIC_CAR_LICENSE_CAPTURE");
        this.activity.startActivityForResult(intent, REQUEST_CODE_ELECTRONIC_CAR_LICENSE_CAPTURE);
    }

    private void startElectronicLicenseFile(int nMainID) {
        // Request code 200 routes to handleElectronicCarLicenseFileResult.
        Intent intent = this.buildAndInitIntent(AlbumCardsActivity.class);
        intent.putExtra("nMainId", nMainID);
        Log.e("SCANNER","REQUEST_CODE_ELECTRONIC_CAR_LICENSE_FILE");
        this.activity.startActivityForResult(intent, REQUEST_CODE_ELECTRONIC_CAR_LICENSE_FILE);
    }

    private void startVINScan() {
        // VIN screens, like plate screens, get no nMainId extra.
        Intent intent = this.buildAndInitIntent(VinCameraActivity.class);
        this.activity.startActivityForResult(intent, REQUEST_CODE_VIN);
    }


    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Re-queries the actual permission state instead of reading grantResults, so both must
            // be granted now; returns true only when the scan was started.
            if (this.isPermissionGranted(Manifest.permission.CAMERA) &&
                    this.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                startScan();
                return true;
            } else {
                if (promise != null)
                    this.promise.reject(getName(), "android.permission is denied");
            }
        }
        return false;
    }

    @Override
    public String getName() {
        // Must equal the name in @ReactModule; both use MODULE_NAME.
        return MODULE_NAME;
    }
}
