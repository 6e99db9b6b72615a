/*
 * The VIN scan screen: the recognised text and image path come back under PARAM_VIN_RESULT, packed
 * as a VinRecogResult.
 */
package com.obmeren.scan.vin;

import android.content.Intent;

import com.obmeren.ScanConstants;
import com.obmeren.scan.ScanActivity;

public class VinCameraActivity extends ScanActivity {
    @Override
    protected Intent resultIntent(String result, String imagePath) {
        return new Intent().putExtra(ScanConstants.PARAM_VIN_RESULT, new VinRecogResult(result, imagePath));
    }
}
