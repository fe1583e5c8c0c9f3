// Stand-in for ArcGIS Runtime Android 100.x (not served): picks the symbol whose values equal the
// feature's values of the renderer's fields (compared as strings).
package com.esri.arcgisruntime.symbology;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniqueValueRenderer extends Renderer {
    public static class UniqueValue {
        private String description, label;
        private Symbol symbol;
        private final List<Object> values = new ArrayList<>();

        public UniqueValue() {}

        public UniqueValue(String description, String label, Symbol symbol, List<Object> values) {
            this.description = description; this.label = label; this.symbol = symbol;
            if (values != null) this.values.addAll(values);
        }

        public String getDescription() { return description; }
        public void setDescription(String d) { description = d; }
        public String getLabel() { return label; }
        public void setLabel(String l) { label = l; }
        public Symbol getSymbol() { return symbol; }
        public void setSymbol(Symbol s) { symbol = s; }
        public List<Object> getValues() { return values; }
    }

    private final List<String> fieldNames = new ArrayList<>();
    private final List<UniqueValue> uniqueValues = new ArrayList<>();
    private Symbol defaultSymbol;
    private String defaultLabel = "";

    public UniqueValueRenderer() {}

    public UniqueValueRenderer(List<String> fieldNames, List<UniqueValue> values, String defaultLabel, Symbol defaultSymbol) {
        if (fieldNames != null) this.fieldNames.addAll(fieldNames);
        if (values != null) uniqueValues.addAll(values);
        this.defaultLabel = defaultLabel;
        this.defaultSymbol = defaultSymbol;
    }

    public List<String> getFieldNames() { return fieldNames; }
    public List<UniqueValue> getUniqueValues() { return uniqueValues; }
    public Symbol getDefaultSymbol() { return defaultSymbol; }
    public void setDefaultSymbol(Symbol s) { defaultSymbol = s; }
    public String getDefaultLabel() { return defaultLabel; }
    public void setDefaultLabel(String l) { defaultLabel = l; }

    @Override public Symbol getSymbol(Map<String, Object> attributes) {
        for (UniqueValue u : uniqueValues) {
            boolean match = !fieldNames.isEmpty();
            for (int i = 0; i < fieldNames.size() && match; i++) {
                Object a = attributes == null ? null : attributes.get(fieldNames.get(i));
                Object v = i < u.values.size() ? u.values.get(i) : null;
                match = String.valueOf(a).equals(String.valueOf(v)) || (a instanceof Number && v != null && num(v) == ((Number) a).doubleValue());
            }
            if (match) return u.symbol;
        }
        return defaultSymbol;
    }

    private static double num(Object v) {
        try { return Double.parseDouble(String.valueOf(v)); } catch (NumberFormatException e) { return Double.NaN; }
    }
}
