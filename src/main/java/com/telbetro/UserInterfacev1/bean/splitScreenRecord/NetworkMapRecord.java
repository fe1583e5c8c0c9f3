/*
 * Parcelable record holding an int type and a visibility flag for the network map layer. Unlike
 * the basemap and feature records it keeps no id, and getLayerType always returns TYPE_NETWORKMAP.
 */
package com.telbetro.UserInterfacev1.bean.splitScreenRecord;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkMapRecord implements LayerRecord {

    /**
     * Stored exactly as given, with no range enforced here. It is separate from getLayerType,
     * which never changes.
     */
    private int type;
    private boolean visible;

    public NetworkMapRecord(int type, boolean visible) {
        this.type = type;
        this.visible = visible;
    }


    /**
     * Reads the type and then the visibility int, mirroring writeToParcel. Visible is true only
     * when the second int is 1.
     */
    private NetworkMapRecord(Parcel in) {
        this.type = in.readInt();
        this.visible = in.readInt() == 1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(visible?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NetworkMapRecord> CREATOR = new Parcelable.Creator<NetworkMapRecord>() {

        @Override
        public NetworkMapRecord createFromParcel(Parcel source) {

            return new NetworkMapRecord(source);
        }

        @Override
        public NetworkMapRecord[] newArray(int size) {
            return new NetworkMapRecord[size];
        }

    };

    @Override
    public int getLayerType() {
        return LayerRecord.TYPE_NETWORKMAP;
    }
}
