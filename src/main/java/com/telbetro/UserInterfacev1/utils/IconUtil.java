/*
 * Maps a stored location-icon index to its mipmap resource; only indices 0 to 3 are in range for
 * this array.
 */
package com.telbetro.UserInterfacev1.utils;

import com.telbetro.UserInterfacev1.R;

/**
 * The location arrows the user can choose (SP "location_icon_index" is an index here).
 */
public class IconUtil {

    public static final int[] location_icons = {
            R.mipmap.location_icon_0, R.mipmap.location_icon_1, R.mipmap.location_icon_2, R.mipmap.location_icon_3
    };
}
