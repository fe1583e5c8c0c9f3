/*
 * Lets the user pick an image through ACTION_GET_CONTENT, decodes it to ARGB pixels and runs ZXing
 * over them. The decoded text goes back to the caller as the SCAN_RESULT extra. The screen reuses
 * a generic form layout with its inputs hidden, so the only action is the pick button. Picking and
 * decoding run in that order through startActivityForResult and onActivityResult. Any failure
 * keeps the screen open with a toast, so another picture can be tried.
 */
package com.telbetro.UserInterfacev1.activity.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;

import java.io.InputStream;

/**
 * Reads a QR code from a picture the user picks and returns its text as "SCAN_RESULT".
 */
public class CaptureActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to tell this pick apart from other results.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_form);
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        ((TextView) findViewById(R.id.hint_text)).setText("选择一张含二维码的图片");
        // The form layout's two inputs and its code field have no use here.
        findViewById(R.id.first_edit).setVisibility(View.GONE);
        findViewById(R.id.second_edit).setVisibility(View.GONE);
        findViewById(R.id.code_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.submit_text)).setText("从相册选取");
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        findViewById(R.id.submit_text).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored silently.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data that is not an image; the getWidth call below
            // then throws, and the catch shows the same toast as for a picture without a code.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // One int per pixel, all held at once: a 4000×3000 picture needs 12,000,000 ints,
            // about 48 MB.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // MultiFormatReader tries every supported barcode format, not only QR; when nothing is
            // found decode throws, which ends in the toast.
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            finish();
        } catch (Exception e) {
            ToastMessage("未识别到二维码");
        }
    }

    @Override
    protected boolean isNeedCheckAuth() {
        // Returning false makes BaseActivity.onCreate skip checkAuth for this screen.
        return false;
    }
}
