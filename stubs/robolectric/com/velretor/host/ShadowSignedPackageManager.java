package com.velretor.host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * Stand-in for the installed APK's signing certificate, which a device always has: the app is
 * signed with a debug keystore, as a debug build would be.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        // Only GET_SIGNATURES gets a certificate here; GET_SIGNING_CERTIFICATES, which fills
        // signingInfo on a device, is left as Robolectric gives it.
        if (info.signatures == null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            try (InputStream in = getClass().getResourceAsStream("/debug.keystore")) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(in, "android".toCharArray());
                info.signatures = new Signature[]{new Signature(keyStore.getCertificate("androiddebugkey").getEncoded())};
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return info;
    }
}
