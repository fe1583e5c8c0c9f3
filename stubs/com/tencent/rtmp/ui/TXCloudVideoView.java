// Stand-in for Tencent TRTC calling / liteav (not served; a device media service): a plain call screen that records the call.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.TXCGLSurfaceView;

/** A plain container for a video render view (no video is rendered). */
public class TXCloudVideoView extends FrameLayout {
    private View videoView;

    public TXCloudVideoView(Context context) { this(context, null); }
    public TXCloudVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void addVideoView(View view) {
        removeVideoView();
        videoView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeVideoView() {
        if (videoView != null) removeView(videoView);
        videoView = null;
    }

    /** The local camera preview, if one is shown here. */
    public TXCGLSurfaceView getGLSurfaceView() { return videoView instanceof TXCGLSurfaceView ? (TXCGLSurfaceView) videoView : null; }

    /** The remote render view, if one is shown here. */
    public TextureView getVideoView() { return videoView instanceof TextureView ? (TextureView) videoView : null; }
}
