// Stand-in for yhao FloatWindow (not served): one floating window. When the app may draw overlays
// (Settings.canDrawOverlays) the view is added to the WindowManager as an application overlay and can be
// dragged (move types other than 1, "inactive"); otherwise it is only kept, reported as not shown, and the
// permission listener gets onFail.
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class FloatWindow {
    private static FloatWindow.Impl window;

    private FloatWindow() {
    }

    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    public static IFloatWindow get() {
        return window;
    }

    public static void destroy() {
        if (window != null) window.dismiss();
        window = null;
    }

    public static class B {
        final Context context;
        View view;
        int width = WindowManager.LayoutParams.WRAP_CONTENT, height = WindowManager.LayoutParams.WRAP_CONTENT;
        int moveType = 2, x, y;
        boolean desktopShow;
        ViewStateListener viewStateListener;
        PermissionListener permissionListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Both slide margins are ignored in this stub, so no move type sticks to a screen edge or
         * springs back after a drag: type 1 stops dragging and every other type drags freely. The
         * library uses these margins for its edge-sliding move type.
         */
        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        /** screenType 0 takes ratio of the screen width, 1 of its height. */
        public B setY(int screenType, float ratio) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            this.y = (int) ((screenType == 0 ? dm.widthPixels : dm.heightPixels) * ratio);
            return this;
        }

        /**
         * The flag is stored but never read in this stub, so the window stays as it is when the
         * app goes to the background. The library uses it to decide whether the window stays shown
         * on the desktop.
         */
        public B setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /**
         * Any window built earlier is dismissed and replaced, because this stub keeps one window
         * only. The library keys windows by tag and throws when a tag is already in use.
         */
        public void build() {
            if (view == null) throw new IllegalArgumentException("View has not been set!");
            if (window != null) window.dismiss();
            window = new Impl(this);
        }
    }

    static class Impl extends IFloatWindow {
        private final B b;
        private final WindowManager wm;
        private final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        private boolean added, showing;

        Impl(B b) {
            this.b = b;
            wm = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            lp.format = PixelFormat.RGBA_8888;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.width = b.width;
            lp.height = b.height;
            lp.x = b.x;
            lp.y = b.y;
            if (b.moveType != 1) b.view.setOnTouchListener(new View.OnTouchListener() {
                float downX, downY;
                int startX, startY;
                boolean dragging;

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = e.getRawX();
                            downY = e.getRawY();
                            startX = lp.x;
                            startY = lp.y;
                            dragging = false;
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                            if (!dragging && Math.hypot(dx, dy) < slop) return false;
                            dragging = true;
                            lp.x = startX + (int) dx;
                            lp.y = startY + (int) dy;
                            if (added) wm.updateViewLayout(b.view, lp);
                            if (b.viewStateListener != null) b.viewStateListener.onPositionUpdate(lp.x, lp.y);
                            return true;
                        default:
                            return dragging;
                    }
                }
            });
        }

        @Override
        public void show() {
            if (!added) {
                if (!Settings.canDrawOverlays(b.context)) {
                    if (b.permissionListener != null) b.permissionListener.onFail();
                    return;
                }
                wm.addView(b.view, lp);
                added = true;
                if (b.permissionListener != null) b.permissionListener.onSuccess();
            }
            b.view.setVisibility(View.VISIBLE);
            showing = true;
            if (b.viewStateListener != null) b.viewStateListener.onShow();
        }

        @Override
        public void hide() {
            if (!showing) return;
            b.view.setVisibility(View.INVISIBLE);
            showing = false;
            if (b.viewStateListener != null) b.viewStateListener.onHide();
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public int getX() {
            return lp.x;
        }

        @Override
        public int getY() {
            return lp.y;
        }

        @Override
        public View getView() {
            return b.view;
        }

        @Override
        void dismiss() {
            if (added) wm.removeView(b.view);
            added = showing = false;
            if (b.viewStateListener != null) b.viewStateListener.onDismiss();
        }
    }
}
