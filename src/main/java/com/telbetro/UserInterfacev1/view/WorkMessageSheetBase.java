/*
 * Base class for the chat sharing panels: a bottom-sheet view with a title, a status text and an
 * action button on top, and the panel's list below. Subclasses call the helpers (dp, text,
 * addList, setStatus, exportCenter, save) from their constructors and implement onSend. The action
 * button always calls onSend. exportCenter takes the snapshot asynchronously and always calls back
 * on the UI thread, handing over a mutable bitmap or null.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Map.MapControl;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

/**
 * Common frame of the "share into chat" panels shown in WorkActivity's bottom sheet: a title row
 * with a status text and a send button, then the panel's content.
 */
abstract class WorkMessageSheetBase extends MyBottomSheetView {
    protected final TextView titleText, statusText, sendText;
    protected final float density;

    WorkMessageSheetBase(BaseActivity activity, String title, String send) {
        super(activity);
        // Read before any dp call, because dp depends on it and the bar padding below is already
        // in dp.
        density = activity.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(14), dp(8), dp(14), dp(8));
        titleText = text(title, 16, "#222222");
        statusText = text("", 13, "#999999");
        statusText.setPadding(dp(10), 0, 0, 0);
        sendText = text(send, 15, "#FFFFFF");
        sendText.setBackgroundColor(Color.parseColor("#367AFF"));
        sendText.setPadding(dp(14), dp(6), dp(14), dp(6));
        sendText.setOnClickListener(v -> onSend());
        bar.addView(titleText);
        // The status text takes a zero-width weighted slot, so it fills the space between the
        // title and the button and pushes the button to the right edge.
        bar.addView(statusText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sendText);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract void onSend();

    /**
     * Rounds to the nearest pixel. For example, 14 dp at density 2.75 gives 38.5 + 0.5, truncated
     * to 39 px.
     */
    protected int dp(float v) {
        return (int) (v * density + 0.5f);
    }

    protected TextView text(String s, int sp, String color) {
        TextView t = new TextView(activity);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(Color.parseColor(color));
        return t;
    }

    protected RecyclerView addList(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        // Zero height with weight 1 makes the list take whatever height the sheet has left under
        // the bar.
        addView(rv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return rv;
    }

    /** Exports the map, crops a centred w x h dp piece and hands it over on the UI thread (null on failure). */
    protected void exportCenter(int wDp, int hDp, BitmapCallback callback) {
        ListenableFuture<Bitmap> future = MapControl.getInstance().getMapView().exportImageAsync();
        future.addDoneListener(() -> {
            Bitmap crop = null;
            try {
                Bitmap b = future.get();
                // The requested size is clamped to the exported image, so a small map yields a
                // smaller crop instead of an exception. For example, 260 dp at density 3 asks for
                // 780 px, but a 720 px wide export gives 720.
                int w = Math.min(dp(wDp), b.getWidth()), h = Math.min(dp(hDp), b.getHeight());
                // The crop is centred, then copied to a mutable ARGB_8888 bitmap so callers can
                // draw on it with a Canvas.
                crop = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h).copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception ignored) {
            }
            Bitmap result = crop;
            activity.runOnUiThread(() -> callback.onBitmap(result));
        });
    }

    protected static void save(Bitmap b, String path) {
        if (b != null) BitmapTool.saveBitmap(b, path);
    }

    interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    @Override
    protected int getExpandSize() {
        // Expanded height is 60% of the screen height in pixels. For example, a 2400 px screen
        // gives 1440 px. The collapsed height is a fixed 300 dp.
        return (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f);
    }

    @Override
    protected int getCollapseSize() {
        return dp(300);
    }

    @Override
    protected int scrollBarWidth() {
        return dp(40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    protected void setStatus(String s) {
        statusText.setText(s);
        // An empty or null status hides the view, so the title row has no blank gap.
        statusText.setVisibility(s == null || s.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
