/*
 * Rejects every DWG import: importToDatabase sets an error naming the file, shows it in a long
 * toast and returns false.
 */
package com.telbetro.DataFactory;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telbetro.UserInterfacev1.application.MyApplication;

/**
 * Stand-in for the DWG reader (reading AutoCAD's binary DWG needs an outside library that isn't
 * served here): it imports nothing and reports the format as unsupported, in a toast (the import
 * dialog does not read the result) and through getError(); DXF is read by DxfFile.
 */
public class DwgFile {
    private String error;

    public String getError() {
        return error;
    }

    public boolean importToDatabase(String path) {
        error = "暂不支持DWG格式,请在CAD中另存为DXF后导入: " + new java.io.File(path).getName();
        // Posted to the main looper so the toast works even when the import runs on a worker
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(MyApplication.getInstance(), error, Toast.LENGTH_LONG).show());
        return false;
    }
}
