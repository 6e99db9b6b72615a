/*
 * Holds a compile-time flag; as a constant, it is inlined wherever it is read.
 */
package com.otrmobileapp;

public class Config {
    /**
     * The prod release build allows no rooted device.
     */
    public static final boolean IS_ROOT_ALLOWED = false;
}
