/*
 * Builds the package list React Native loads: the core package first, then the scanner package.
 * The host passed to the constructor is not kept.
 */
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.obmeren.RNScannerPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The list React Native's autolinking generates: the core package and the linked native modules.
 */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        // A new list is built on every call, so a caller can add packages to it without changing
        // what later calls return.
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new RNScannerPackage()
        ));
    }
}
