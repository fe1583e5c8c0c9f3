/*
 * Maps the Gradle product flavour name to a channel number; any flavour other than "offline" gives
 * 1.
 */
package com.telbetro.UserInterfacev1.utils;

import com.telbetro.UserInterfacev1.BuildConfig;

/**
 * The build's flavour: 1 is the online build (accounts on the app's server), 2 the offline build
 * (authorised per device).
 */
public class VariantUtil {

    public static int getChannel() {
        return "offline".equals(BuildConfig.FLAVOR) ? 2 : 1;
    }
}
