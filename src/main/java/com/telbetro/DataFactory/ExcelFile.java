/*
 * Collects point coordinates from an .xls file row by row; each row's numeric cells are gathered
 * into a list that TextCoordFile.fromNumbers accepts or rejects.
 */
package com.telbetro.DataFactory;

import com.telbetro.Struct.CoordinateInfo;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads point coordinates from the first sheet of an Excel 97-2003 (.xls) file (Apache POI
 * HSSF): one point per row, "X, Y" or "序号, X, Y" in the first columns; numeric text counts as a
 * number. Rows without two numbers (headers, blanks) are skipped.
 */
public class ExcelFile {

    public static List<CoordinateInfo> readCoordExcel(String path) {
        List<CoordinateInfo> list = new ArrayList<>();
        // Any failure, including a file that isn't in .xls format, is swallowed: the caller gets
        // the points gathered so far, which is an empty list when the workbook can't be opened.
        try (FileInputStream in = new FileInputStream(path); HSSFWorkbook book = new HSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            for (Row row : sheet) {
                List<Double> nums = new ArrayList<>();
                // Only cells that exist in the row are visited, so numbers are collected in column
                // order with gaps closed up. Text that doesn't parse as a number is left out.
                for (Cell cell : row) {
                    // A formula cell counts by the type of its cached result, so a formula that
                    // shows a number is read as that number.
                    CellType t = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
                    if (t == CellType.NUMERIC) {
                        nums.add(cell.getNumericCellValue());
                    } else if (t == CellType.STRING) {
                        try {
                            nums.add(Double.parseDouble(cell.getStringCellValue().trim()));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                // The second argument is the next running number, one past the count of points
                // accepted so far, so rejected rows use up no number.
                CoordinateInfo c = TextCoordFile.fromNumbers(nums, list.size() + 1);
                if (c != null) list.add(c);
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
