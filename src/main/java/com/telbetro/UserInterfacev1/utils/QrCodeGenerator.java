/*
 * Renders a string as a QR code bitmap: ZXing encodes it into a bit matrix of the requested size,
 * and each set module becomes a black ARGB pixel, every other one white.
 */
package com.telbetro.UserInterfacev1.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {

    /**
     * A QR code of content, black on white; withMargin keeps the quiet zone around it.
     */
    public static Bitmap generateBitmap(String content, int width, int height, boolean withMargin) {
        // Null or empty content yields null without an encoding attempt, so callers must handle a
        // null bitmap.
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The margin is counted in modules: 1 keeps a one-module quiet zone, 0 lets the code fill
        // the whole bitmap.
        hints.put(EncodeHintType.MARGIN, withMargin ? 1 : 0);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: pixel (x, y) sits at y·width + x, the order createBitmap
                    // reads.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
