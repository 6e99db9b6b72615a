/*
 * The base of the scan screens. onCreate reads the launch extras: isPopup picks a dialog theme,
 * resourcePath goes to the OCR engine, and displayBottomBtns shows the manual button. capture
 * saves a photo into the cache and passes its path to recognize, which finishes with the
 * subclass's resultIntent or falls through to onFailed. Subclasses only choose how the result is
 * packed, and may also override capture or onFailed.
 */
package com.obmeren.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obmeren.ScanConstants;
import com.ocr.engine.OcrEngine;
import com.velretor.R;

import java.io.File;
import java.io.IOException;

/**
 * A scanner screen: takes a picture with the camera and recognises it with the OCR engine. Back
 * returns RESULT_CANCELED, the manual entry button ScanConstants.RESULT_MANUAL, a picture that is
 * not recognised RESULT_FIRST_USER.
 */
public abstract class ScanActivity extends Activity {
    protected OcrEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The theme has to be set before super.onCreate and setContentView, or it has no effect.
        if (intent.getBooleanExtra("isPopup", false)) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        engine = new OcrEngine(this, ScanConstants.CERT_DEV_CODE, intent.getStringExtra("resourcePath"));
        View manual = findViewById(R.id.btn_manual);
        manual.setVisibility(intent.getBooleanExtra("displayBottomBtns", false) ? View.VISIBLE : View.GONE);
        manual.setOnClickListener(v -> {
            setResult(ScanConstants.RESULT_MANUAL);
            finish();
        });
        findViewById(R.id.btn_capture).setOnClickListener(v -> capture());
    }

    protected void capture() {
        // The timestamp gives each picture its own cache file.
        File file = new File(getCacheDir(), "scan_" + System.currentTimeMillis() + ".jpg");
        try {
            OcrEngine.takePicture(file);
            recognize(file.getAbsolutePath());
        } catch (IOException e) {
            // When no photo was taken, the failure carries an empty path, since there is no image.
            onFailed("");
        }
    }

    protected void recognize(String imagePath) {
        // nMainId defaults to 0 when the intent does not carry it.
        String result = engine.recognize(imagePath, getIntent().getIntExtra("nMainId", 0));
        // null from the engine is the only failure signal; any other string, even an empty one,
        // counts as recognised.
        if (result == null) {
            onFailed(imagePath);
        } else {
            setResult(RESULT_OK, resultIntent(result, imagePath));
            finish();
        }
    }

    /** The result intent of a recognised document, under the key the module reads. */
    protected abstract Intent resultIntent(String result, String imagePath);

    protected void onFailed(String imagePath) {
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
