/*
 * Turns a picked photo into a base64 JPEG and keeps it in imageBase64 until the user asks for
 * recognition. recognize sends it under "image" through the network layer. onNetworkSuccess passes
 * the response to parse, replaces the coordinates list and shows one ticked box per row. The boxes
 * write their state into the shared CoordinateInfo objects, and done returns only those still
 * ticked. A picture must be chosen before recognition, and each successful response replaces the
 * earlier results.
 */
package com.telbetro.UserInterfacev1.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetro.DataFactory.TextCoordFile;
import com.telbetro.Struct.CoordinateInfo;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.CoordinatePlottingPointDialog;
import com.telbetro.UserInterfacev1.view.PanelKit;
import com.telbetro.network.ServiceTag;
import com.telbetro.network.Task;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Table photo recognition for point plotting: pick a photo of a coordinate table, send it to the
 * table OCR service (POST_RECOGNIZE_FORM), list the rows that hold coordinates ("X, Y" or
 * "序号, X, Y"), and return the ticked ones to the caller as extra "coordinates"
 * (result RESULT_RECOGNIZE_FORM).
 */
public class TableRecognizeActivity extends BaseActivity {
    private static final int PICK_IMAGE = 1;
    private ImageView imageView;
    private TextView statusText;
    private LinearLayout resultList;
    /**
     * Null until a picture has been decoded; recognize refuses to send until then.
     */
    private String imageBase64;
    /**
     * Shared by the checkbox list and done; cleared and refilled on every successful response.
     */
    private final List<CoordinateInfo> coordinates = new ArrayList<>();

    @Override
    protected void setContentView() {
        LinearLayout root = PanelKit.vertical(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(PanelKit.header(this, "表格识别",
                PanelKit.button(this, "选择图片", v -> pickImage()),
                PanelKit.button(this, "识别", v -> recognize()),
                PanelKit.button(this, "确定", v -> done()),
                PanelKit.button(this, "返回", v -> finish())), PanelKit.matchWrap());
        statusText = PanelKit.text(this, "请选择坐标表格的照片", 13, Color.GRAY);
        int p = PanelKit.dp(this, 12);
        statusText.setPadding(p, 0, p, p / 2);
        root.addView(statusText);
        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PanelKit.dp(this, 180)));
        resultList = PanelKit.vertical(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(resultList);
        root.addView(scroll, PanelKit.fill());
        setContentView(root);
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data that isn't an image; the throw routes that case to
            // the same toast.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IllegalStateException();
            imageView.setImageBitmap(bitmap);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encoded as JPEG at quality 85 whatever the source format; NO_WRAP keeps the
            // base64 on one line.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            imageBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            statusText.setText("已选择图片，点击“识别”");
        } catch (Exception e) {
            ToastMessage("无法读取图片");
        }
    }

    private void recognize() {
        if (imageBase64 == null) {
            ToastMessage("请先选择图片");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("image", imageBase64);
        Task task = new Task();
        task.setServiceTag(ServiceTag.POST_RECOGNIZE_FORM);
        task.setRequestObject(map);
        // The loading view stays up until the success or error callback closes it.
        openLoadingUi();
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        closeLoadingUi();
        coordinates.clear();
        // The response is turned back into a JSON string so that parse works on text, whatever
        // object the network layer produced.
        coordinates.addAll(parse(JSON.toJSONString(responseObject)));
        resultList.removeAllViews();
        for (CoordinateInfo c : coordinates) {
            CheckBox box = new CheckBox(this);
            // Boxes start ticked; later changes are written into c.checked, which done reads.
            box.setChecked(true);
            box.setText(c.index + "    X " + c.x + "    Y " + c.y);
            box.setOnCheckedChangeListener((b, checked) -> c.checked = checked);
            resultList.addView(box);
        }
        statusText.setText(coordinates.isEmpty() ? "未识别到坐标" : "识别到 " + coordinates.size() + " 个坐标");
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        closeLoadingUi();
        statusText.setText("识别失败：" + throwable.getMessage());
    }

    /** Cells of Baidu's table result (tables_result / forms_result → body cells with row and words) to rows of numbers. */
    static List<CoordinateInfo> parse(String json) {
        List<CoordinateInfo> list = new ArrayList<>();
        JSONObject o = JSON.parseObject(json);
        // Reads tables_result when present, otherwise forms_result; neither, or a response that
        // isn't an object, gives an empty list.
        JSONArray tables = o == null ? null : o.getJSONArray(o.containsKey("tables_result") ? "tables_result" : "forms_result");
        if (tables == null) return list;
        for (int t = 0; t < tables.size(); t++) {
            JSONArray body = tables.getJSONObject(t).getJSONArray("body");
            if (body == null) continue;
            // Keys are sorted by row and then by column, so rows and cells come out in table order
            // whatever order the body lists them in.
            Map<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
            for (int i = 0; i < body.size(); i++) {
                JSONObject cell = body.getJSONObject(i);
                // Accepts either naming for row, column and text; a missing key reads as 0 or
                // null.
                int row = cell.containsKey("row_start") ? cell.getIntValue("row_start") : cell.getIntValue("row");
                int col = cell.containsKey("col_start") ? cell.getIntValue("col_start")
                        : cell.containsKey("column_start") ? cell.getIntValue("column_start") : cell.getIntValue("column");
                String words = cell.containsKey("words") ? cell.getString("words") : cell.getString("word");
                // A later cell at the same row and column replaces the earlier one, and missing
                // text becomes "".
                rows.computeIfAbsent(row, k -> new TreeMap<>()).put(col, words == null ? "" : words.trim());
            }
            for (TreeMap<Integer, String> row : rows.values()) {
                StringBuilder line = new StringBuilder();
                for (String w : row.values()) line.append(w).append('\t');
                List<Double> nums = new ArrayList<>();
                // Cells that aren't numbers are dropped. A row of 1, 3500123.45 and 512345.67
                // yields three numbers, while a heading row of 点号, X, Y yields none.
                for (String s : line.toString().split("\\t")) {
                    try {
                        nums.add(Double.parseDouble(s.trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
                // fromNumbers decides whether the numbers form a coordinate. The index is the
                // count accepted so far plus one, so kept rows are numbered 1, 2, 3 across all
                // tables.
                CoordinateInfo c = TextCoordFile.fromNumbers(nums, list.size() + 1);
                if (c != null) list.add(c);
            }
        }
        return list;
    }

    private void done() {
        ArrayList<CoordinateInfo> chosen = new ArrayList<>();
        // Only rows whose box is still ticked are returned.
        for (CoordinateInfo c : coordinates) if (c.checked) chosen.add(c);
        if (chosen.isEmpty()) {
            ToastMessage("没有可返回的坐标");
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("coordinates", chosen);
        setResult(CoordinatePlottingPointDialog.RESULT_RECOGNIZE_FORM, intent);
        finish();
    }
}
