/*
 * Holds a child table's id and name behind getters and setters; the no-argument constructor leaves
 * the id at -1 and the name empty.
 */
package com.telbetro.Struct.childField;

/** A child (detail) table of a layer; its rows live in child_field_value{id}. */
public class ChildFieldTable {
    private long id = -1;
    private String name = "";

    public ChildFieldTable() {
    }

    public ChildFieldTable(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
