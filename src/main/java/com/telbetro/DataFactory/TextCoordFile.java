/*
 * Reads the whole file into memory, decodes it as UTF-8, and falls back to GBK when that decoding
 * produced replacement characters. It then splits each line into numeric tokens and hands them to
 * fromNumbers, which turns two or more numbers into a CoordinateInfo. Points without their own
 * index are numbered by their position in the result list. A file that cannot be opened gives an
 * empty list, and a later read failure keeps the points gathered so far.
 */
package com.telbetro.DataFactory;

import com.telbetro.Struct.CoordinateInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads point coordinates from a text file: one point per line, values separated by commas,
 * semicolons, tabs or spaces, as "X,Y" or "序号,X,Y" (extra columns ignored). Lines without two
 * numbers (headers, blanks) are skipped. A UTF-8 BOM is ignored; files that are not UTF-8 are read
 * as GBK.
 */
public class TextCoordFile {

    public static List<CoordinateInfo> readCoordExcel(String path) {
        List<CoordinateInfo> list = new ArrayList<>();
        byte[] bytes;
        try (FileInputStream in = new FileInputStream(path)) {
            bytes = in.readAllBytes();
        } catch (Exception e) {
            // A missing or unreadable file ends here with the empty list, so callers never see an
            // exception from this method.
            return list;
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        // U+FFFD is what the UTF-8 decoder puts in place of invalid byte sequences, so its
        // presence is the signal to re-decode the same bytes as GBK.
        if (text.contains("\uFFFD")) text = new String(bytes, java.nio.charset.Charset.forName("GBK"));
        try (BufferedReader r = new BufferedReader(new java.io.StringReader(text.replace("\uFEFF", "")))) {
            String line;
            while ((line = r.readLine()) != null) {
                List<Double> nums = new ArrayList<>();
                // A run of separators, including full-width comma and semicolon, counts as one
                // split. Tokens that do not parse are dropped, so "P1,100.5,200" yields [100.5,
                // 200].
                for (String s : line.trim().split("[,，;；\\t ]+")) {
                    try {
                        nums.add(Double.parseDouble(s.trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
                // The default index is one more than the number of points already accepted, so
                // skipped header or blank lines do not use up numbers.
                CoordinateInfo c = fromNumbers(nums, list.size() + 1);
                if (c != null) list.add(c);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /** "X,Y" or "index,X,Y" (index: a whole number below 100000); null when fewer than two numbers. */
    public static CoordinateInfo fromNumbers(List<Double> nums, int defaultIndex) {
        if (nums.size() < 2) return null;
        // Example: [3, 500.0, 600.0] gives point 3 at (500, 600). Both [3.5, 500, 600] and
        // [120000, 500, 600] fail the test and give the default index, with X and Y taken from the
        // first two numbers.
        if (nums.size() >= 3 && nums.get(0) == Math.rint(nums.get(0)) && Math.abs(nums.get(0)) < 100000) // a small whole number first: the point number
            return new CoordinateInfo(nums.get(0).intValue(), nums.get(1), nums.get(2));
        return new CoordinateInfo(defaultIndex, nums.get(0), nums.get(1));
    }
}
