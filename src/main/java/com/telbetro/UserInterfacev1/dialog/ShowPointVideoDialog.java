/*
 * An Activity, despite its name, that records a video clip into the open project's media folder
 * through the camera app and plays it back. setContentView builds the player and buttons, checks
 * that a project is open, and starts recording straight away. record() creates a new target file
 * and launches the capture intent. onActivityResult then either keeps and plays the file, or
 * deletes it and clears `video`. 重拍 calls record() again, which points `video` at a new file; the
 * previous clip's file is left where it is.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.UserInterfacev1.activity.MultiMediaActivity;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.io.File;

/**
 * Video capture (a screen, started with mystartActivity): records through the device's camera
 * app (MediaStore.ACTION_VIDEO_CAPTURE) into the project's "多媒体/视频" folder and plays the
 * clip back; 重拍 records again, 删除 drops the clip.
 */
public class ShowPointVideoDialog extends BaseActivity {
    private static final int REQUEST_VIDEO = 1;
    private VideoView videoView;
    private TextView infoText;
    /**
     * The file the current or last recording targets. It is null after a delete, a failed
     * recording or a cancelled one.
     */
    private File video;

    @Override
    protected void setContentView() {
        LinearLayout root = PanelKit.vertical(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        root.addView(videoView, PanelKit.fill());
        infoText = PanelKit.text(this, "", 14, Color.WHITE);
        root.addView(infoText, PanelKit.matchWrap());
        LinearLayout bar = PanelKit.horizontal(this);
        // The toast appears only if the file was actually deleted, but the reference and the info
        // text are cleared either way.
        bar.addView(PanelKit.button(this, "删除", v -> {
            if (video != null && video.delete()) ToastMessage("视频已删除");
            video = null;
            infoText.setText("");
        }), PanelKit.weight(1));
        bar.addView(PanelKit.button(this, "重拍", v -> record()), PanelKit.weight(1));
        bar.addView(PanelKit.solidButton(this, "完成", v -> finish()), PanelKit.weight(1));
        root.addView(bar, PanelKit.matchWrap());
        setContentView(root);
        Project project = ProjectManager.getCurrentProject();
        // The project check comes before record() because record() dereferences the current
        // project unconditionally.
        if (project == null || !project.isOpen()) {
            ToastMessage("没有打开的工程");
            finish();
            return;
        }
        record();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    private void record() {
        // Clips go to <projectPath>/<Project.MEDIA_FOLDER>/视频 and are named by the current time in
        // milliseconds, for example 1700000000000.mp4.
        File dir = new File(ProjectManager.getCurrentProject().getProjectPath() + "/" + Project.MEDIA_FOLDER + "/视频");
        dir.mkdirs();
        video = new File(dir, System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MultiMediaActivity.fileUri(this, video));
        // Grants the camera app read and write access to the output URI so it can write the clip
        // into the target file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_VIDEO);
        } catch (ActivityNotFoundException e) {
            ToastMessage("没有可用的摄像应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO) return;
        // Handles a camera app that returns OK but leaves the target file empty while reporting a
        // content Uri: the clip is then copied from that Uri into the target file.
        if (resultCode == RESULT_OK && video != null && video.length() == 0 && data != null && data.getData() != null) {
            try (java.io.InputStream in = getContentResolver().openInputStream(data.getData());
                 java.io.OutputStream out = new java.io.FileOutputStream(video)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 (end of stream). Any I/O error is
                // swallowed, and the check below catches the file that results.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (Exception ignored) {
            }
        }
        // A cancel, a missing file or an empty file all count as nothing recorded: the target file
        // is removed and `video` is cleared.
        if (resultCode != RESULT_OK || video == null || !video.isFile() || video.length() == 0) {
            if (video != null) video.delete();
            video = null;
            infoText.setText("未录制视频");
            return;
        }
        infoText.setText("已保存：" + video.getAbsolutePath());
        videoView.setVideoURI(Uri.fromFile(video));
        videoView.start();
    }
}
