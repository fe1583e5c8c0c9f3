// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;

/** Records voice messages (AAC into the cache) and plays them back. */
public class AudioPlayer {
    public interface Callback {
        void onCompletion(Boolean success);
    }

    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer player;
    private MediaRecorder recorder;
    private Callback playCallback, recordCallback;
    private String recordPath;
    private long recordStart;
    private int duration;

    public static AudioPlayer getInstance() { return INSTANCE; }

    public void startRecord(Callback callback) {
        recordCallback = callback;
        try {
            File dir = new File(TUIKit.getAppContext().getCacheDir(), "tuikit/record");
            dir.mkdirs();
            recordPath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(recordPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
        } catch (Exception e) {
            stopInternalRecord();
            if (callback != null) callback.onCompletion(false);
        }
    }

    public void stopRecord() {
        boolean ok = recorder != null;
        stopInternalRecord();
        duration = (int) (System.currentTimeMillis() - recordStart);
        if (recordCallback != null) recordCallback.onCompletion(ok);
        recordCallback = null;
    }

    private void stopInternalRecord() {
        if (recorder == null) return;
        try { recorder.stop(); } catch (Exception ignored) { }
        recorder.release();
        recorder = null;
    }

    public String getPath() { return recordPath; }
    /** Length of the last recording in milliseconds. */
    public int getDuration() { return duration; }

    public void startPlay(String filePath, Callback callback) {
        stopPlay();
        playCallback = callback;
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.setOnCompletionListener(mp -> finishPlay(true));
            player.prepare();
            player.start();
        } catch (Exception e) {
            finishPlay(false);
        }
    }

    public void stopPlay() { finishPlay(false); }

    private void finishPlay(boolean success) {
        if (player != null) {
            try { player.stop(); } catch (Exception ignored) { }
            player.release();
            player = null;
        }
        Callback c = playCallback;
        playCallback = null;
        if (c != null) c.onCompletion(success);
    }

    public boolean isPlaying() { return player != null && player.isPlaying(); }
}
