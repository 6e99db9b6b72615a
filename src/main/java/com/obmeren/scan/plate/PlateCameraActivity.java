/*
 * The plate scan screen: the recognised text and image path come back under PARAM_RECOG_RESULT,
 * packed as a PlatRecogResult.
 */
package com.obmeren.scan.plate;

import android.content.Intent;

import com.obmeren.ScanConstants;
import com.obmeren.scan.ScanActivity;

public class PlateCameraActivity extends ScanActivity {
    @Override
    protected Intent resultIntent(String result, String imagePath) {
        return new Intent().putExtra(ScanConstants.PARAM_RECOG_RESULT, new PlatRecogResult(result, imagePath));
    }
}
