/*
 * Holds one decoded row produced by DbfReader, with values keyed by field name in header order and
 * already trimmed.
 */
package com.telbetro.UserInterfacev1.utils.jdbf.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** One record of a dBase (.dbf) table: its 1-based number, deletion flag and field values as text. */
public class DbfRecord {
    private final int recordNumber;
    private final boolean deleted;
    private final Map<String, String> values;

    public DbfRecord(int recordNumber, boolean deleted, Map<String, String> values) {
        this.recordNumber = recordNumber;
        this.deleted = deleted;
        this.values = values;
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getString(String field) {
        // Null for a field name the table does not have.
        return values.get(field);
    }

    public Map<String, String> toMap() {
        // Returns a copy in the same order, so callers can change it without affecting the record.
        return new LinkedHashMap<>(values);
    }
}
