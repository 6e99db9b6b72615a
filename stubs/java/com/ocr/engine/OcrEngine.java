package com.ocr.engine;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the licensed OCR engine and its camera (a recognition engine and a device, which
 * can't be had here). The engine checks its developer code with the licence server, which always
 * refuses, so no document is ever recognised.
 */
public final class OcrEngine {
    private final String error;

    public OcrEngine(Context context, String devCode, String resourcePath) {
        error = "license refused for dev code " + devCode;
    }

    /** The document's fields, or null when it was not recognised (getError() tells why). */
    public String recognize(String imagePath, int mainId) {
        return null;
    }

    public String getError() {
        return error;
    }

    /** The camera: saves the frame it sees, a blank one here, to the file. */
    public static void takePicture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
