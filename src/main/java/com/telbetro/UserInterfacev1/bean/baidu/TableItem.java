/*
 * Holds one recognised table cell: the indexes of its first and last row and column, and its text.
 */
package com.telbetro.UserInterfacev1.bean.baidu;

/** One recognised table cell: its row/column span and text. */
public class TableItem {
    /**
     * A merged cell spans more than one row or column, so an end index can exceed its start; all
     * four indexes read 0 when unset.
     */
    private int row_start;
    private int row_end;
    private int column_start;
    private int column_end;
    /**
     * The cell's recognised text, null until set.
     */
    private String words;

    public int getRow_start() {
        return row_start;
    }

    public void setRow_start(int row_start) {
        this.row_start = row_start;
    }

    public int getRow_end() {
        return row_end;
    }

    public void setRow_end(int row_end) {
        this.row_end = row_end;
    }

    public int getColumn_start() {
        return column_start;
    }

    public void setColumn_start(int column_start) {
        this.column_start = column_start;
    }

    public int getColumn_end() {
        return column_end;
    }

    public void setColumn_end(int column_end) {
        this.column_end = column_end;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
