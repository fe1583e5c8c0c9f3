/*
 * Builds a collapsible coordinate-system picker in a plain dialog and passes the tapped leaf
 * TreeItem to the listener. The constructor walks the static tree(): each group becomes a header
 * row plus a hidden container of its children, and tapping the header toggles that container and
 * swaps the arrow. Tapping a child dismisses the dialog before calling the listener. tree() builds
 * a fresh list on each call, where group items carry an empty value and only leaves carry codes.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a project's coordinate system from a two-level tree (group → system). A TreeItem's value
 * is the EPSG code (WKID) as a string, its title the name shown.
 */
public class ChooseProjectionDialog extends Dialog {
    private final ChooseProjectionDialogListener listener;

    public ChooseProjectionDialog(Context context, ChooseProjectionDialogListener listener) {
        super(context);
        this.listener = listener;
        setTitle("选择坐标系");
        LinearLayout list = PanelKit.vertical(context);
        for (TreeItem group : tree()) {
            TextView g = PanelKit.text(context, "▸ " + group.title, 16, Color.BLACK);
            int p = PanelKit.dp(context, 12);
            g.setPadding(p, p, p, p);
            LinearLayout children = PanelKit.vertical(context);
            // Groups start collapsed, matching the ▸ arrow in the header text.
            children.setVisibility(View.GONE);
            for (TreeItem item : group.children) {
                TextView t = PanelKit.text(context, item.title, 15, Color.DKGRAY);
                t.setPadding(p * 3, p, p, p);
                t.setOnClickListener(v -> {
                    // Dismiss comes first, so the dialog is already closing when the listener
                    // runs.
                    dismiss();
                    if (listener != null) listener.chooseItem(item);
                });
                children.addView(t);
            }
            g.setOnClickListener(v -> {
                // Opens when the children are hidden and closes otherwise; the header text is
                // rebuilt from group.title with the matching arrow.
                boolean open = children.getVisibility() != View.VISIBLE;
                children.setVisibility(open ? View.VISIBLE : View.GONE);
                g.setText((open ? "▾ " : "▸ ") + group.title);
            });
            list.addView(g);
            list.addView(children);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(list);
        setContentView(scroll);
    }

    static List<TreeItem> tree() {
        List<TreeItem> groups = new ArrayList<>();
        TreeItem geo = new TreeItem("地理坐标系", "");
        geo.children.add(new TreeItem("WGS 1984", "4326"));
        geo.children.add(new TreeItem("CGCS2000", "4490"));
        groups.add(geo);
        TreeItem web = new TreeItem("投影坐标系", "");
        web.children.add(new TreeItem("WGS 1984 Web Mercator", "3857"));
        groups.add(web);
        TreeItem z3 = new TreeItem("CGCS2000 3度带(带号)", "");
        // 3° zones 25 to 45 map to consecutive codes from 4513: zone 30 gives 4513 + 5 = 4518,
        // titled with central meridian 30 × 3 = 90°E.
        for (int zone = 25; zone <= 45; zone++)
            z3.children.add(new TreeItem("CGCS2000 3度带 第" + zone + "带 (" + zone * 3 + "°E)", String.valueOf(4513 + zone - 25)));
        groups.add(z3);
        TreeItem c3 = new TreeItem("CGCS2000 3度带(中央经线)", "");
        // The same 21 zones, titled by central meridian and numbered from 4534 instead, e.g. zone
        // 25 gives 4534 and 75°E.
        for (int zone = 25; zone <= 45; zone++)
            c3.children.add(new TreeItem("CGCS2000 3度带 中央经线" + zone * 3 + "°E", String.valueOf(4534 + zone - 25)));
        groups.add(c3);
        TreeItem z6 = new TreeItem("CGCS2000 6度带(带号)", "");
        // 6° zones 13 to 23 count from 4491 with central meridian zone × 6 − 3: zone 20 gives 4498
        // and 117°E.
        for (int zone = 13; zone <= 23; zone++)
            z6.children.add(new TreeItem("CGCS2000 6度带 第" + zone + "带 (" + (zone * 6 - 3) + "°E)", String.valueOf(4491 + zone - 13)));
        groups.add(z6);
        return groups;
    }

    public static class TreeItem {
        public String title;
        public String value;
        /**
         * Empty for leaves; only the group items built by tree() have children.
         */
        public List<TreeItem> children = new ArrayList<>();

        public TreeItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    public interface ChooseProjectionDialogListener {
        void chooseItem(TreeItem item);
    }
}
