package com.barcode.reader;

/**
 * Stand-in for the Honeywell scanner hardware, a device: a claimed reader hands each read() to
 * its listener, as the trigger would.
 */
public final class BarcodeReader {
    public interface Listener {
        void onBarcode(String data);
    }

    private static Listener listener;

    public static void claim(Listener barcodeListener) {
        listener = barcodeListener;
    }

    public static void release() {
        listener = null;
    }

    /** The hardware's side: a code was read. */
    public static void read(String data) {
        if (listener != null) {
            listener.onBarcode(data);
        }
    }
}
