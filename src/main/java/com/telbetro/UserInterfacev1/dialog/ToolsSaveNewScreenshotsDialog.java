/*
 * A dialog that previews a bitmap and saves it as a .jpg under the system path, in a folder named
 * after the current project. Callers use show(Bitmap), which stores the bitmap, fills a
 * timestamped default name and opens the dialog. save() sanitises the name, writes through
 * BitmapTool.saveBitmap and closes only on success.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows a map screenshot and saves it under a name to "<system path>截图/<project>/<name>.jpg". */
public class ToolsSaveNewScreenshotsDialog extends Dialog {
    private final ImageView image;
    private final EditText name;
    /**
     * Set by show(Bitmap); it stays null if the plain show() is used, and save() then refuses with
     * the same toast as a missing name.
     */
    private Bitmap bitmap;

    public ToolsSaveNewScreenshotsDialog(Context context) {
        super(context);
        LinearLayout root = PanelKit.vertical(context);
        root.setBackgroundColor(Color.WHITE);
        int p = PanelKit.dp(context, 12);
        root.setPadding(p, p, p, p);
        root.addView(PanelKit.text(context, "保存截图", 17, Color.BLACK));
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        root.addView(image, new LinearLayout.LayoutParams(-1, PanelKit.dp(context, 240)));
        name = new EditText(context);
        name.setHint("截图名称");
        root.addView(name, PanelKit.matchWrap());
        LinearLayout buttons = PanelKit.horizontal(context);
        buttons.addView(PanelKit.button(context, "取消", v -> dismiss()), PanelKit.weight(1));
        buttons.addView(PanelKit.button(context, "保存", v -> save()), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
    }

    public void show(Bitmap bitmap) {
        this.bitmap = bitmap;
        image.setImageBitmap(bitmap);
        name.setText("截图_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()));
        show();
    }

    private void save() {
        // Characters not allowed in file names become underscores, e.g. a/b:c becomes a_b_c.
        String n = name.getText().toString().trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        // An empty name and a missing bitmap share one toast.
        if (n.isEmpty() || bitmap == null) {
            Toast.makeText(getContext(), "请输入名称", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(SystemManager.getSystemPath() + "截图/" + ProjectManager.getCurrentProject().getProjectName());
        dir.mkdirs();
        String path = dir.getAbsolutePath() + "/" + n + ".jpg";
        boolean saved = BitmapTool.saveBitmap(bitmap, path);
        Toast.makeText(getContext(), saved ? "截图已保存到 " + path : "保存失败", Toast.LENGTH_SHORT).show();
        // On failure the dialog stays open, so the name can be changed and saving tried again.
        if (saved) dismiss();
    }
}
