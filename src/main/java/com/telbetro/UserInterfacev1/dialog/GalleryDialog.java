/*
 * Shows images one at a time in a full-screen black dialog with a bottom bar for paging, an index
 * label and closing. show(list, position) copies the list, clamps the start position and draws it;
 * page moves the index by one step within bounds and update redraws the image and label. A
 * horizontal fling on the image pages as well, so buttons and swipes share the same bounds check.
 * The images list and index are the state these calls share.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.view.PanelKit;
import com.telbetro.UserInterfacev1.view.bigImage.MyImage;

import java.util.ArrayList;
import java.util.List;

/** Full-screen viewer of a list of images: swipe or 上一张/下一张 to page, tap 关闭 to leave. */
public class GalleryDialog extends Dialog {
    private final ImageView image;
    private final TextView indexText;
    private final List<MyImage> images = new ArrayList<>();
    /**
     * Within 0..images.size()-1 whenever the dialog has been shown with a non-empty list.
     */
    private int index;

    public GalleryDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout bar = PanelKit.horizontal(context);
        bar.addView(PanelKit.button(context, "上一张", v -> page(-1)), PanelKit.weight(1));
        indexText = PanelKit.text(context, "", 15, Color.WHITE);
        indexText.setGravity(android.view.Gravity.CENTER);
        bar.addView(indexText, PanelKit.weight(1));
        bar.addView(PanelKit.button(context, "下一张", v -> page(1)), PanelKit.weight(1));
        bar.addView(PanelKit.button(context, "关闭", v -> dismiss()), PanelKit.weight(1));
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, android.view.Gravity.BOTTOM));
        GestureDetector swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the gesture so it can later
                // report onFling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Mostly vertical flings are ignored, as are flings whose down event was not
                // delivered.
                if (e1 == null || Math.abs(vx) < Math.abs(vy)) return false;
                // A leftward fling (negative vx) goes to the next image, a rightward one to the
                // previous.
                page(vx < 0 ? 1 : -1);
                return true;
            }
        });
        image.setOnTouchListener((v, e) -> swipe.onTouchEvent(e));
        setContentView(root);
        if (getWindow() != null) getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void show(List<? extends MyImage> list, int position) {
        images.clear();
        images.addAll(list);
        // An empty list leaves the dialog hidden, though the previous contents have already been
        // cleared.
        if (images.isEmpty()) return;
        // Clamps the start: with 5 images, position 9 opens at index 4 and -2 at index 0.
        index = Math.max(0, Math.min(position, images.size() - 1));
        update();
        super.show();
    }

    public int getIndex() {
        return index;
    }

    private void page(int step) {
        int next = index + step;
        // Stops at both ends instead of wrapping around.
        if (next < 0 || next >= images.size()) return;
        index = next;
        update();
    }

    private void update() {
        // Decodes the current file through SaveNewPhotoDialog.decode with 2048 as its second
        // argument on every index change; the label is 1-based, so index 2 of 5 shows 3/5.
        image.setImageBitmap(SaveNewPhotoDialog.decode(images.get(index).getFilePath(), 2048));
        indexText.setText((index + 1) + "/" + images.size());
    }
}
