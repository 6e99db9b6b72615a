/*
 * Replaces the camera step with the system image picker. capture starts ACTION_PICK, and the
 * picked content is copied into a cache file and fed to the same recognize path. Results and
 * failures therefore match the card photo screen, failures coming back as code 101 with the
 * engine's error.
 */
package com.obmeren.scan.idcard;

import android.content.Intent;
import android.os.Bundle;

import com.obmeren.takephoto.CardsTakeCameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Recognises a card picture picked from the album instead of one taken with the camera.
 */
public class AlbumCardsActivity extends CardsTakeCameraActivity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: after a recreation, the picker started earlier still returns to
        // this activity, so starting another would stack a second picker.
        if (savedInstanceState == null) {
            capture();
        }
    }

    @Override
    protected void capture() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick, or a result without a URI, ends with RESULT_CANCELED rather than the
        // failure code.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The picture is copied into the cache, so the path handed back stays readable.
        File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            recognize(file.getAbsolutePath());
        } catch (Exception e) {
            onFailed("");
        }
    }
}
