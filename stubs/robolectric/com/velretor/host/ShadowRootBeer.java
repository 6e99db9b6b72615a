package com.velretor.host;

import com.scottyab.rootbeer.RootBeer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the device's root state: a phone is not rooted unless a test roots it. */
@Implements(RootBeer.class)
public class ShadowRootBeer {
    public static boolean rooted;

    @Implementation
    protected boolean isRooted() {
        // The real isRooted probes the device; this runs no checks.
        return rooted;
    }
}
