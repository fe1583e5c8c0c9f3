// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMLocationElem extends V2TIMElem {
    String desc; double longitude, latitude;
    int elemType() { return V2TIM_ELEM_TYPE_LOCATION; }
    public String getDesc() { return desc; }
    public void setDesc(String d) { desc = d; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double l) { longitude = l; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double l) { latitude = l; }
}
