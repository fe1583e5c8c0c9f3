/*
 * Reads a whole asset into memory, decodes it as UTF-8 and parses it as compact HTML into styled
 * text.
 */
package com.telbetro.UserInterfacev1.utils;

import android.content.Context;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The agreements and the manual ship as HTML assets; this reads one as styled text.
 */
public class AssetText {

    public static CharSequence html(Context context, String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Html.fromHtml(out.toString("UTF-8"), Html.FROM_HTML_MODE_COMPACT);
        } catch (Exception e) {
            // On any failure the asset name itself is returned, so callers still get text to show.
            return asset;
        }
    }
}
