/*
 * The attribute map keeps insertion order; fid defaults to -1 and values starts as an empty map.
 */
package com.telbetro.Struct;

import java.util.LinkedHashMap;
import java.util.Map;

/** One feature's attribute row: column name (ST1Database.makeFieldName) to value. */
public class FeatureData {
    public long fid = -1;
    public Map<String, Object> values = new LinkedHashMap<>();
}
