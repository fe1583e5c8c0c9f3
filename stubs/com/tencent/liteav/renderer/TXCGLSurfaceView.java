// Stand-in for Tencent TRTC calling / liteav (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** Local preview surface (nothing is drawn). */
public class TXCGLSurfaceView extends SurfaceView {
    public TXCGLSurfaceView(Context context) { super(context); }
    public TXCGLSurfaceView(Context context, AttributeSet attrs) { super(context, attrs); }
}
