/*
 * Plain holder for one main-table column definition; id stays -1 until stored, text length
 * defaults to 255, and dictionary and default value start empty.
 */
package com.telbetro.Struct.childField;

/**
 * A field of a layer's main (feature) table. field_type: 0 text, 1 integer, 2 decimal, 3 date,
 * 4 dictionary code, 5 area, 6 length, 7 and 8 other decimals. The column is
 * ST1Database.makeFieldName(id).
 */
public class MainFieldInfo {
    public long id = -1;
    public String field_name = "";
    public int field_type;
    public int field_text_length = 255;
    public int field_float_length;
    /** For dictionary fields: JSON {"items":[{code,name,childs:[...]}]}. */
    public String dictionary = "";
    public String default_value = "";
    public int field_order;
}
