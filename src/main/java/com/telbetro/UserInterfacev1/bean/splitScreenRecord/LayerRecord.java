/*
 * Common Parcelable type for the layer records. getLayerType returns one of the three constants
 * below to identify the concrete kind.
 */
package com.telbetro.UserInterfacev1.bean.splitScreenRecord;

import android.os.Parcelable;

public interface LayerRecord extends Parcelable {

    public static final int TYPE_NETWORKMAP = 1;
    public static final int TYPE_BASEMAPLAYER = 2;
    public static final int TYPE_FEATURELAYER = 3;

    public boolean isVisible();
    public int getLayerType();
}
