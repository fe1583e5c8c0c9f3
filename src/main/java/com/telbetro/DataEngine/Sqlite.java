/*
 * Gives the data classes one way to open a SQLite file by path, with a database error handler that
 * does nothing.
 */
package com.telbetro.DataEngine;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens the project's SQLite files without Android's default corruption handling, which deletes a
 * damaged file and lets a new empty one take its place: a damaged file is refused and kept.
 */
final class Sqlite {
    private Sqlite() {
    }

    /**
     * With create true, a missing file is made. With false, opening a missing file throws instead
     * of creating it.
     */
    static SQLiteDatabase open(File file, boolean create) {
        return SQLiteDatabase.openDatabase(file.getPath(), null,
                create ? SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READWRITE, db -> {
                });
    }
}
