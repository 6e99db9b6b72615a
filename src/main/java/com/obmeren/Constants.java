/*
 * Holds a single static flag that the scanner code shares.
 */
package com.obmeren;

public class Constants {
    /**
     * Set by RNScannerModule: true on a device without a cellular radio.
     */
    public static boolean isTablet;
}
