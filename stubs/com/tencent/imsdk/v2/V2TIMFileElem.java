// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    String path, fileName, uuid, stored; long fileSize;
    public V2TIMFileElem() {}
    /** A file element that can be appended to another element (e.g. after a custom element). */
    public V2TIMFileElem(String path, String fileName) { this.path = path; this.fileName = fileName; fileSize = new java.io.File(path).length(); }
    int elemType() { return V2TIM_ELEM_TYPE_FILE; }
    void upload() { if (stored == null) { stored = IMServer.store(path); uuid = new java.io.File(stored).getName(); fileSize = new java.io.File(stored).length(); } }
    public String getPath() { return path; }
    public String getFileName() { return fileName; }
    public String getUUID() { return uuid; }
    public int getFileSize() { return (int) fileSize; }
    public void downloadFile(String path, V2TIMDownloadCallback callback) { IMServer.download(stored != null ? stored : this.path, path, callback); }
}
