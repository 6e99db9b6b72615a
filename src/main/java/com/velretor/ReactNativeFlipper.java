package com.velretor;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * Flipper entry point; this variant does not set up Flipper.
 */
public class ReactNativeFlipper {
  /**
   * The body is empty, so calling this from onCreate does nothing.
   */
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
