// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.data;

public class Field {
    public enum Type { BLOB, DATE, DOUBLE, FLOAT, GEOMETRY, GLOBALID, GUID, INTEGER, OID, RASTER, SHORT, TEXT, UNKNOWN, XML }

    private final Type type;
    private final String name, alias;
    private final int length;
    private final boolean editable, nullable;

    Field(Type type, String name, String alias, int length, boolean editable, boolean nullable) {
        this.type = type; this.name = name; this.alias = alias == null || alias.isEmpty() ? name : alias;
        this.length = length; this.editable = editable; this.nullable = nullable;
    }

    public static Field createString(String name, String alias, int length) { return new Field(Type.TEXT, name, alias, length, true, true); }
    public static Field createInteger(String name, String alias) { return new Field(Type.INTEGER, name, alias, 0, true, true); }
    public static Field createShort(String name, String alias) { return new Field(Type.SHORT, name, alias, 0, true, true); }
    public static Field createFloat(String name, String alias) { return new Field(Type.FLOAT, name, alias, 0, true, true); }
    public static Field createDouble(String name, String alias) { return new Field(Type.DOUBLE, name, alias, 0, true, true); }
    public static Field createDate(String name, String alias) { return new Field(Type.DATE, name, alias, 0, true, true); }

    public Type getFieldType() { return type; }
    public String getName() { return name; }
    public String getAlias() { return alias; }
    public int getLength() { return length; }
    public boolean isEditable() { return editable; }
    public boolean isNullable() { return nullable; }
    /**
     * Always null here, so no field reports a domain, whereas ArcGIS returns the field's domain
     * when it has one.
     */
    public Object getDomain() { return null; }

    @Override public String toString() { return name + ":" + type; }
}
