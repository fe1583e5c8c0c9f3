/*
 * Pairs a child table id with a field id and a display name; both ids are -1 until set. The
 * no-argument constructor serves bean-style filling through the setters.
 */
package com.telbetro.Struct.childField;

/** A chosen child table and the field it is reached through. */
public class TableChooseBean {
    private long tableId = -1;
    private long fieldId = -1;
    private String name = "";

    public TableChooseBean() {
    }

    public TableChooseBean(long tableId, long fieldId, String name) {
        this.tableId = tableId;
        this.fieldId = fieldId;
        this.name = name;
    }

    public long getTableId() { return tableId; }

    public void setTableId(long tableId) { this.tableId = tableId; }

    public long getFieldId() { return fieldId; }

    public void setFieldId(long fieldId) { this.fieldId = fieldId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
