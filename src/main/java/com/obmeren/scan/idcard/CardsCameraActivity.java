/*
 * The card scan screen: the recognised text and image path come back under PARAM_ID_CARD_RESULT,
 * packed as a CarLicenseResult.
 */
package com.obmeren.scan.idcard;

import android.content.Intent;

import com.obmeren.ScanConstants;
import com.obmeren.scan.ScanActivity;

public class CardsCameraActivity extends ScanActivity {
    @Override
    protected Intent resultIntent(String result, String imagePath) {
        return new Intent().putExtra(ScanConstants.PARAM_ID_CARD_RESULT, new CarLicenseResult(result, imagePath));
    }
}
