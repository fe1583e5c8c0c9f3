/*
 * Turns a stored label style into the JSON label definition that ArcGIS Runtime reads, with an
 * Arcade expression as its text source. getLabelStyle parses the style, builds the text symbol and
 * placement, and asks createExpression for the script. createExpression emits one translateN
 * function per chosen field through translateField, then a return line that joins their results;
 * addDictionary flattens a coded-value tree into Arcade Dictionary arguments. The current User's
 * authorities decide whether dictionary lookups and multi-field labels are used.
 */
package com.telbetro.UserInterfacev1.utils;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.authority.user.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelUtil {

    /**
     * Returns the Arcade source of a function named translate plus index that maps a raw attribute
     * value to display text. The field's metadata picks the branch: types 5 and 6 scale and format
     * the number, and types 1 and 4 look the code up in the field's dictionary. Every other case
     * yields a function that returns its argument unchanged, so the caller can always call
     * translateN: an unknown field id, a missing authority, an empty or malformed dictionary.
     */
    private static String translateField(ST1Database stdb, long fieldId, int index) {
        MainFieldInfo mainFieldInfo = stdb.getMainFieldInfoById(fieldId);
        if (mainFieldInfo == null) {
            return "function translate" + index + " (fieldCode) {\n" + "return fieldCode\n" + "}\n";
        }
        // 面积字段：按面积单位换算并保留小数位
        if (mainFieldInfo.field_type == 5) {
            StringBuilder expression = new StringBuilder("function translate" + index + " (fieldCode) {\n"
                    + "return Text(fieldCode * "+ StringTool.getAreaRatio() +",'#");
            // The decimal pattern gets one '#' per decimal place: with field_float_length 2 the
            // result is Text(fieldCode * ratio,'#.##') followed by the unit string, and with 0 it
            // is just '#', a whole number.
            if (mainFieldInfo.field_float_length > 0) {
                expression.append(".");
                for (int j = 0; j < mainFieldInfo.field_float_length; j++) {
                    expression.append("#");
                }
            }
            expression.append("') + '" + StringTool.getAreaUnit() + "'\n" +
                    "}\n");
            return expression.toString();
        } else if (mainFieldInfo.field_type == 6) {
            // 长度字段：按距离单位换算并保留小数位
            StringBuilder expression = new StringBuilder("function translate" + index + " (fieldCode) {\n"
                    + "return Text(fieldCode * "+ StringTool.getDistanceRatio() +",'#");
            // Same pattern as the area branch, but with the distance ratio and unit.
            if (mainFieldInfo.field_float_length > 0) {
                expression.append(".");
                for (int j = 0; j < mainFieldInfo.field_float_length; j++) {
                    expression.append("#");
                }
            }
            expression.append("') + '" + StringTool.getDistanceUnit() + "'\n" +
                    "}\n");
            return expression.toString();
        }

        // This check comes after the area and length branches, so unit conversion applies for
        // every user, while dictionary translation needs AMLFLOADDICTIONARY.
        if (!User.getInstance().hasAuthority("AMLFLOADDICTIONARY")) {
            return "function translate" + index + " (fieldCode) {\n"
                    + "return fieldCode\n"
                    + "}\n";
        }
        if (mainFieldInfo.field_type != 1 && mainFieldInfo.field_type != 4) {
            return "function translate" + index + " (fieldCode) {\n"
                    + "return fieldCode\n"
                    + "}\n";
        }
        try {
            String dico = mainFieldInfo.dictionary;
            StringBuilder expression = new StringBuilder();
            expression.append("function translate");
            expression.append(index);
            expression.append(" (fieldCode) {\n");
            expression.append("var d = Dictionary(");
            // The dictionary text must be a JSON object with an items array; a missing key or bad
            // JSON throws JSONException and lands in the unchanged-value fallback below.
            JSONObject jsonObject = new JSONObject(dico);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    addDictionary(expression, jsonArray.getJSONObject(i));
                }
                // addDictionary leaves a comma after every pair, so the last one is removed before
                // the argument list is closed.
                if (expression.charAt(expression.length() - 1) == ',') {
                    expression.deleteCharAt(expression.length() - 1);
                }
                // Keys are compared as strings by prefixing '', so a numeric value 3 is looked up
                // as '3'; codes not found are shown raw.
                expression.append(")\n").append("if(HasKey(d,''+fieldCode)){\n")
                        .append("return d[''+fieldCode]\n")
                        .append("}else{\n")
                        .append("return fieldCode\n")
                        .append("}\n")
                        .append("}\n");
                return expression.toString();
            } else {
                return "function translate" + index + " (fieldCode) {\n" + "return fieldCode\n"
                        + "}\n";
            }
        } catch (JSONException e) {
            return "function translate" + index + " (fieldCode) {\n" + "return fieldCode\n"
                    + "}\n";
        }
    }

    /**
     * Produces the label definition as a JSON string. labelExpressionInfo.expression holds the
     * Arcade script and labelPlacement depends on the geometry. symbol holds the TextSymbol's own
     * JSON, with size, colour and halo width taken from the style and a white halo.
     */
    static public String getLabelStyle(long databaseId, String labelStyle, GeometryType type) {
        FeatureLayerConfig.LabelField labelField = new FeatureLayerConfig.LabelField();
        labelField.fromJson(labelStyle);
        TextSymbol symbol = new TextSymbol();
        symbol.setSize(labelField.labelFontSize);
        symbol.setColor(labelField.labelFontColor);
        symbol.setHaloColor(Color.WHITE);
        symbol.setHaloWidth(labelField.labelBorderWidth);
        JsonObject json = new JsonObject();
        JsonObject panel = new JsonObject();
        panel.add("expression", new JsonPrimitive(createExpression(databaseId, labelField)));
        json.add("labelExpressionInfo", panel);
        // Polylines place labels below and along the line, points below centre, and every other
        // geometry type, not only polygons, gets the horizontal polygon placement.
        if (type == GeometryType.POLYLINE)
            json.add("labelPlacement", new JsonPrimitive("esriServerLinePlacementBelowAlong"));
        else if (type == GeometryType.POINT)
            json.add("labelPlacement", new JsonPrimitive("esriServerPointLabelPlacementBelowCenter"));
        else
            json.add("labelPlacement", new JsonPrimitive("esriServerPolygonPlacementAlwaysHorizontal"));
        json.add("deconflictionStrategy", new JsonPrimitive("dynamic"));
        json.add("allowOverrun", new JsonPrimitive(true));
        JsonObject label = json.deepCopy();
        // symbol.toJson() returns text, so it is parsed into a JSON tree to be embedded as an
        // object rather than as a quoted string.
        label.add("symbol", new JsonParser().parse(symbol.toJson()));
        return label.toString();

    }

    /**
     * Builds the full Arcade script for up to five label fields, finding the database by id in the
     * current project. Field i becomes translate(i+1) applied to the $feature column named by
     * ST1Database.makeFieldName.
     */
    private static String createExpression(long databaseId, FeatureLayerConfig.LabelField labelField) {
        ST1Database stdb = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(databaseId);
        String baseTranslate = "";
        // labelField[0] is read before the count is checked, so the array needs at least one entry
        // even when the count falls through to the fid fallback.
        baseTranslate += translateField(stdb, labelField.labelField[0], 1);
        // Without AMLLABEL the label is the first field alone, whatever the count.
        if (!User.getInstance().hasAuthority("AMLLABEL") || labelField.labelFieldCount == 1) {
            baseTranslate += "return translate1($feature." + ST1Database.makeFieldName(labelField.labelField[0]) + ")";
        } else if (labelField.labelFieldCount == 2) {
            baseTranslate += translateField(stdb, labelField.labelField[1], 2);
            baseTranslate += "return translate1($feature." + ST1Database.makeFieldName(labelField.labelField[0]) + ")+\" - \"" +
                    "+translate2($feature." + ST1Database.makeFieldName(labelField.labelField[1]) + ")";
        } else if (labelField.labelFieldCount == 3) {
            baseTranslate += translateField(stdb, labelField.labelField[1], 2);
            baseTranslate += translateField(stdb, labelField.labelField[2], 3);
            // Three fields render as the first value, a line of box-drawing dashes, then 'second -
            // third' on the next line.
            baseTranslate += "return translate1($feature." + ST1Database.makeFieldName(labelField.labelField[0]) + ")" +
                    "+\"\\n──────\u0020\\n\"" +
                    "+translate2($feature." + ST1Database.makeFieldName(labelField.labelField[1]) + ")+ " +
                    "\" - \"+translate3($feature." + ST1Database.makeFieldName(labelField.labelField[2]) + ")";
        } else if (labelField.labelFieldCount == 4) {
            baseTranslate += translateField(stdb, labelField.labelField[1], 2);
            baseTranslate += translateField(stdb, labelField.labelField[2], 3);
            baseTranslate += translateField(stdb, labelField.labelField[3], 4);
            // Four fields render as 'first - second', the dash line, then 'third - fourth'.
            baseTranslate += "return translate1($feature." + ST1Database.makeFieldName(labelField.labelField[0]) + ")+" +
                    " \" - \"+" +
                    "translate2($feature." + ST1Database.makeFieldName(labelField.labelField[1]) + ")" +
                    "+\"\\n──────\u0020\\n\"" +
                    "+translate3($feature." + ST1Database.makeFieldName(labelField.labelField[2]) + ")+ " +
                    "\" - \"+translate4($feature." + ST1Database.makeFieldName(labelField.labelField[3]) + ")";
        } else if (labelField.labelFieldCount == 5) {
            baseTranslate += translateField(stdb, labelField.labelField[1], 2);
            baseTranslate += translateField(stdb, labelField.labelField[2], 3);
            baseTranslate += translateField(stdb, labelField.labelField[3], 4);
            baseTranslate += translateField(stdb, labelField.labelField[4], 5);
            // Five fields render as 'first - second', the dash line, then 'third - fourth -
            // fifth'.
            baseTranslate += "return translate1($feature." + ST1Database.makeFieldName(labelField.labelField[0]) + ")+" +
                    " \" - \"+" +
                    "translate2($feature." + ST1Database.makeFieldName(labelField.labelField[1]) + ")" +
                    "+\"\\n──────\u0020\\n\"" +
                    "+translate3($feature." + ST1Database.makeFieldName(labelField.labelField[2]) + ")+ " +
                    "\" - \"+translate4($feature." + ST1Database.makeFieldName(labelField.labelField[3]) + ")+ " +
                    "\" - \"+translate5($feature." + ST1Database.makeFieldName(labelField.labelField[4]) + ")";
        } else {
            // Any other count, such as 0 or 6, replaces everything built so far with the bare
            // feature id.
            baseTranslate = String.format("$feature.fid");
        }
        return baseTranslate;
    }

    /**
     * Appends 'code','name', for this item and then, depth first, for each of its childs, so a
     * nested code tree becomes one flat list of key-value arguments: a parent A named Alpha with
     * child B named Beta gives 'A','Alpha','B','Beta',.
     */
    private static void addDictionary(StringBuilder expression, JSONObject jsonObject) throws JSONException {
        expression.append("'");
        expression.append(jsonObject.getString("code"));
        expression.append("','");
        expression.append(jsonObject.getString("name"));
        expression.append("',");
        // getJSONArray throws when childs is absent, so every item, leaves included, needs a
        // childs array, or the whole field falls back to showing raw codes.
        JSONArray array = jsonObject.getJSONArray("childs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                addDictionary(expression, array.getJSONObject(i));
            }
        }

    }
}
