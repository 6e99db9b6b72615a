/*
 * Intent extra keys and a custom result code shared by the scan screens and RNScannerModule's
 * result handlers.
 */
package com.obmeren;

public class ScanConstants {
    public static final String CERT_DEV_CODE = "YOUR_CERT_DEV_CODE";
    public static final String PARAM_VIN_RESULT = "visionCameraResult";
    public static final String PARAM_RECOG_RESULT = "recog_result";
    public static final String PARAM_ID_CARD_RESULT = "idCardResult";
    public static final int RESULT_MANUAL = 201;
}
