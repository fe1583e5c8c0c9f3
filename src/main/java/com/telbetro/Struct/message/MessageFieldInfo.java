/*
 * Holds one name, value and type triple; the strings start null and the type starts at 0.
 */
package com.telbetro.Struct.message;

/** One field of a shared feature: name, value as text, and the field type code. */
public class MessageFieldInfo {
    public String name;
    public String value;
    public int type;
}
