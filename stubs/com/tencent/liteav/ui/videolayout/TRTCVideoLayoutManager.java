// Stand-in for Tencent TRTC calling / liteav (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.ui.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/** One video cell per call member, stacked. */
public class TRTCVideoLayoutManager extends LinearLayout {
    public static class TRTCVideoLayout extends RelativeLayout {
        private final TXCloudVideoView videoView;
        public TRTCVideoLayout(Context context) {
            super(context);
            videoView = new TXCloudVideoView(context);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        public TXCloudVideoView getVideoView() { return videoView; }
    }

    private final Map<String, TRTCVideoLayout> cells = new LinkedHashMap<>();

    public TRTCVideoLayoutManager(Context context) { this(context, null); }
    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) { super(context, attrs); setOrientation(VERTICAL); }

    /** The cell of the user, or null. */
    public TRTCVideoLayout findCloudViewView(String userId) { return userId == null ? null : cells.get(userId); }

    public TRTCVideoLayout allocCloudVideoView(String userId) {
        TRTCVideoLayout l = cells.get(userId);
        if (l == null) {
            l = new TRTCVideoLayout(getContext());
            cells.put(userId, l);
            addView(l, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        return l;
    }

    public void recyclerCloudViewView(String userId) {
        TRTCVideoLayout l = cells.remove(userId);
        if (l != null) removeView(l);
    }
}
