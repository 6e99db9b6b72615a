/*
 * Overrides only the failure path of the card screen. Success still goes through
 * CardsCameraActivity's resultIntent, so both outcomes use the same extra key.
 */
package com.obmeren.takephoto;

import android.content.Intent;

import com.obmeren.scan.idcard.CarLicenseResult;
import com.obmeren.scan.idcard.CardsCameraActivity;
import com.obmeren.ScanConstants;

/**
 * Takes a photo of the card; a photo that is not recognised still comes back, with result code
 * 101 and the engine's error as the data.
 */
public class CardsTakeCameraActivity extends CardsCameraActivity {
    /**
     * 101 lies above RESULT_FIRST_USER (1), so it stays apart from the base failure code and from
     * RESULT_OK.
     */
    protected static final int RESULT_RECOGNITION_ERROR = 101;

    @Override
    protected void onFailed(String imagePath) {
        setResult(RESULT_RECOGNITION_ERROR, new Intent().putExtra(ScanConstants.PARAM_ID_CARD_RESULT,
                new CarLicenseResult(engine.getError(), imagePath)));
        finish();
    }
}
