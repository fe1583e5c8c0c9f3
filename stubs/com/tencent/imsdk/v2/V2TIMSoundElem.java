// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    String path, uuid, stored; int duration, dataSize;
    public V2TIMSoundElem() {}
    public V2TIMSoundElem(String path, int duration) { this.path = path; this.duration = duration; }
    int elemType() { return V2TIM_ELEM_TYPE_SOUND; }
    void upload() { if (stored == null) { stored = IMServer.store(path); uuid = new java.io.File(stored).getName(); dataSize = (int) new java.io.File(stored).length(); } }
    public String getPath() { return path; }
    public String getUUID() { return uuid; }
    public int getDataSize() { return dataSize; }
    public int getDuration() { return duration; }
    public void downloadSound(String path, V2TIMDownloadCallback callback) { IMServer.download(stored != null ? stored : this.path, path, callback); }
}
