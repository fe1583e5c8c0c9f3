/*
 * Provides a finger-drawing pad and saves the drawing as a project photo. SketchView accumulates
 * every stroke in a single Path. save() renders the view into a bitmap, writes it to a temporary
 * JPEG, and passes that file to SaveNewPhotoDialog.savePhoto. The temporary file is always deleted
 * afterwards, and the dialog closes only when savePhoto returns a positive id.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.io.File;

/**
 * A field sketch (草图): draw with a finger, 清除 to start over, 保存 stores the drawing as a
 * project photo at the current position.
 */
public class ShowPointDraftDialog extends Dialog {
    private final SketchView sketch;

    public ShowPointDraftDialog(Context context) {
        super(context);
        setTitle("草图");
        LinearLayout root = PanelKit.vertical(context);
        sketch = new SketchView(context);
        root.addView(sketch, new LinearLayout.LayoutParams(-1, PanelKit.dp(context, 360)));
        LinearLayout bar = PanelKit.horizontal(context);
        bar.addView(PanelKit.button(context, "清除", v -> sketch.clear()), PanelKit.weight(1));
        bar.addView(PanelKit.button(context, "关闭", v -> dismiss()), PanelKit.weight(1));
        bar.addView(PanelKit.solidButton(context, "保存", v -> save()), PanelKit.weight(1));
        root.addView(bar, PanelKit.matchWrap());
        setContentView(root);
        // A stray tap outside the pad must not close the dialog and lose an unsaved sketch.
        setCanceledOnTouchOutside(false);
    }

    private void save() {
        // A tap without any movement only adds a moveTo, which leaves the Path empty, so such a
        // tap still counts as nothing drawn.
        if (sketch.path.isEmpty()) {
            Toast.makeText(getContext(), "请先绘制草图", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ProjectManager.getCurrentProject() == null || !ProjectManager.getCurrentProject().isOpen()) {
            Toast.makeText(getContext(), "没有打开的工程", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each dimension is clamped to at least 1 because Bitmap.createBitmap rejects zero sizes,
        // for example if the view has not been laid out.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, sketch.getWidth()), Math.max(1, sketch.getHeight()), Bitmap.Config.ARGB_8888);
        // draw() paints the view's white background and then the path, so the image is what the
        // user sees on the pad.
        sketch.draw(new Canvas(bmp));
        // The file name includes the current time so repeated saves do not collide. The file lives
        // in the cache directory and is removed in the finally block whether saving succeeds or
        // fails.
        File tmp = new File(getContext().getCacheDir(), "draft_" + System.currentTimeMillis() + ".jpg");
        long id = -1;
        try {
            if (BitmapTool.saveBitmap(bmp, tmp.getAbsolutePath())) {
                id = SaveNewPhotoDialog.savePhoto(getContext(), -1, -1, tmp.getAbsolutePath(), "草图" + DateTool.getCurrentDateTime2(), "草图", false);
            }
        } catch (Exception ignored) {
        } finally {
            tmp.delete();
        }
        Toast.makeText(getContext(), id > 0 ? "草图已保存到工程照片" : "草图保存失败", Toast.LENGTH_SHORT).show();
        // On failure the dialog stays open, so the sketch can be saved again.
        if (id > 0) dismiss();
    }

    /** White pad that records finger strokes. */
    static class SketchView extends View {
        /**
         * Package-visible so save() can test it for emptiness. Strokes are never removed one at a
         * time, only all at once by clear().
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SketchView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // ACTION_DOWN starts a new stroke in the same path without erasing earlier ones, and
            // ACTION_MOVE extends it. Other actions, such as UP, only trigger a redraw.
            if (e.getAction() == MotionEvent.ACTION_DOWN) path.moveTo(e.getX(), e.getY());
            else if (e.getAction() == MotionEvent.ACTION_MOVE) path.lineTo(e.getX(), e.getY());
            invalidate();
            // Returning true consumes the gesture; without it the view would not receive the MOVE
            // events that draw the line.
            return true;
        }
    }
}
