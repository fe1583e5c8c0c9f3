// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

/**
 * In this stub, unlike the SDK's cloud upload, the first upload keeps local copies of the video
 * and the snapshot through IMServer. Downloads read those copies, or the original paths before any
 * upload.
 */
public class V2TIMVideoElem extends V2TIMElem {
    String videoPath, snapshotPath, type, videoStored, snapStored, uuid, snapUuid; int duration, size, snapSize;
    public V2TIMVideoElem() {}
    public V2TIMVideoElem(String videoPath, String type, int duration, String snapshotPath) { this.videoPath = videoPath; this.type = type; this.duration = duration; this.snapshotPath = snapshotPath; }
    int elemType() { return V2TIM_ELEM_TYPE_VIDEO; }
    void upload() {
        if (videoStored != null) return;
        videoStored = IMServer.store(videoPath); snapStored = IMServer.store(snapshotPath);
        uuid = videoStored == null ? null : new java.io.File(videoStored).getName();
        snapUuid = snapStored == null ? null : new java.io.File(snapStored).getName();
        size = videoStored == null ? 0 : (int) new java.io.File(videoStored).length();
        snapSize = snapStored == null ? 0 : (int) new java.io.File(snapStored).length();
    }
    public String getVideoPath() { return videoPath; }
    public String getSnapshotPath() { return snapshotPath; }
    public String getVideoUUID() { return uuid; }
    public String getSnapshotUUID() { return snapUuid; }
    public int getVideoSize() { return size; }
    public int getSnapshotSize() { return snapSize; }
    public int getDuration() { return duration; }
    public void downloadVideo(String path, V2TIMDownloadCallback cb) { IMServer.download(videoStored != null ? videoStored : videoPath, path, cb); }
    public void downloadSnapshot(String path, V2TIMDownloadCallback cb) { IMServer.download(snapStored != null ? snapStored : snapshotPath, path, cb); }
}
