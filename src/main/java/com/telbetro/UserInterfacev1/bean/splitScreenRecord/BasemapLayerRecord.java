/*
 * Parcelable record of a basemap layer's long id and its visibility, one kind of LayerRecord.
 * getLayerType returns TYPE_BASEMAPLAYER so callers can tell it apart from the other records in a
 * mixed list.
 */
package com.telbetro.UserInterfacev1.bean.splitScreenRecord;

import android.os.Parcel;
import android.os.Parcelable;

public class BasemapLayerRecord implements LayerRecord {

    private long id;
    private boolean visible;

    public BasemapLayerRecord(long id, boolean visible) {
        this.id = id;
        this.visible = visible;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: the long id, then an int. Visible is
     * true only when that int is 1. Changing the order in one method alone would misread the
     * parcel.
     */
    private BasemapLayerRecord(Parcel in) {
        this.id = in.readLong();
        this.visible = in.readInt() == 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // The boolean travels as an int, 1 for true and 0 for false, which matches the == 1 test
        // in the parcel constructor.
        dest.writeInt(visible?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BasemapLayerRecord> CREATOR = new Parcelable.Creator<BasemapLayerRecord>() {

        @Override
        public BasemapLayerRecord createFromParcel(Parcel source) {

            return new BasemapLayerRecord(source);
        }

        @Override
        public BasemapLayerRecord[] newArray(int size) {
            return new BasemapLayerRecord[size];
        }

    };

    @Override
    public int getLayerType() {
        return LayerRecord.TYPE_BASEMAPLAYER;
    }
}
