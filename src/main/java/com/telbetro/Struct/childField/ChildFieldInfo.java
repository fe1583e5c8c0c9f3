/*
 * Describes one child-table column; table_id names the table that owns it, text length defaults to
 * 255, and the ids stay -1 until set.
 */
package com.telbetro.Struct.childField;

/** A field of a child table; relative_field_id links it to a main field (<= 0 for none). */
public class ChildFieldInfo {
    public long id = -1;
    public long table_id = -1;
    public String field_name = "";
    public int field_type;
    public int field_text_length = 255;
    public int field_float_length;
    public String dictionary = "";
    public long relative_field_id = -1;
}
