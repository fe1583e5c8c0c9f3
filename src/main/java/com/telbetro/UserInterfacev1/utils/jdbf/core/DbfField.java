/*
 * Immutable descriptor of one column as parsed from the table header; length is the byte width
 * each record reserves for that column.
 */
package com.telbetro.UserInterfacev1.utils.jdbf.core;

/** A dBase field: name, type letter (C text, N/F number, D date, L logical), length and decimals. */
public class DbfField {
    public final String name;
    public final char type;
    public final int length, decimals;

    public DbfField(String name, char type, int length, int decimals) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.decimals = decimals;
    }
}
