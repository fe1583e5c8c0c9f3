/*
 * Carries one coordinate row between Android components as a Parcelable; checked defaults to true.
 */
package com.telbetro.Struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.esri.arcgisruntime.geometry.Point;

/** A coordinate row for plotting points: x, y in the project's spatial reference, its number and tick. */
public class CoordinateInfo implements Parcelable {
    public int index;
    public double x;
    public double y;
    public boolean checked = true;

    public CoordinateInfo() {
    }

    public CoordinateInfo(int index, double x, double y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    /**
     * Only x and y are copied: index stays 0, checked stays true, and the point's spatial
     * reference is not kept.
     */
    public CoordinateInfo(Point point) {
        this.x = point.getX();
        this.y = point.getY();
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, double, double, then checked as one
     * byte. Changing only one side corrupts every later field.
     */
    protected CoordinateInfo(Parcel in) {
        index = in.readInt();
        x = in.readDouble();
        y = in.readDouble();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeDouble(x);
        dest.writeDouble(y);
        // The boolean travels as byte 1 or 0; on reading, any non-zero byte becomes true.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CoordinateInfo> CREATOR = new Creator<CoordinateInfo>() {
        @Override
        public CoordinateInfo createFromParcel(Parcel in) {
            return new CoordinateInfo(in);
        }

        @Override
        public CoordinateInfo[] newArray(int size) {
            return new CoordinateInfo[size];
        }
    };
}
