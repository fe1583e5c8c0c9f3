/*
 * Static helpers for copying a file through an 8 KB buffer, deleting a file tree depth-first and
 * making sure a folder exists. Each one reports success as a boolean instead of throwing.
 */
package com.telbetro.Algorithm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File copies and folder handling. */
public class FileTool {
    /** Copies src to dst, creating dst's folder; false on any failure. */
    public static boolean copyFile(String src, String dst) {
        File in = new File(src);
        // Only a regular file is copied; a folder or a missing source gives false.
        if (!in.isFile()) return false;
        File out = new File(dst);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) os.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // Children are deleted first because a folder can only be deleted once it is empty. A
            // null listing is skipped.
            if (children != null) for (File c : children) delete(c);
        }
        // Returns true when nothing is left at that path, including when nothing was ever there.
        return !file.exists() || file.delete();
    }

    public static boolean mkdirs(String path) {
        File f = new File(path);
        // Also returns true when the folder already exists.
        return f.isDirectory() || f.mkdirs();
    }
}
