/*
 * Builds the JSON text for one new value resource. The resource type tag decides the shape of the
 * value, and Gson's compact output is then re-indented by inserting text at fixed positions.
 * Callers share the type-tag constants, and getBlankingStringBytes supplies the runs of spaces
 * used for indentation.
 */
package com.huawei.deveco.res.wizards.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;

/**
 * ResourceCreateContentUtil
 *
 */
public final class ResourceCreateContentUtil {
    public static final String CREATE_TEXT_NAME = "name";
    public static final String CREATE_TEXT_VALUE = "value";
    public static final String CREATE_TEXT_INTEGER = "integer";
    public static final String CREATE_TEXT_BOOLEAN = "boolean";
    public static final String CREATE_TEXT_COLOR = "color";
    public static final String CREATE_TEXT_FLOAT = "float";
    public static final String CREATE_TEXT_PATTERN = "pattern";
    public static final String CREATE_TEXT_THEME = "theme";
    public static final String CREATE_TEXT_PLURAL = "plural";
    public static final String CREATE_TEXT_INT_ARRAY = "intarray";
    public static final String CREATE_TEXT_STR_ARRAY = "strarray";
    public static final String CREATE_TEXT_PROPERTY_QUANTITY = "quantity";
    public static final String CREATE_TEXT_PROPERTY_ONE = "one";
    public static final String CREATE_TEXT_PROPERTY_OTHER = "other";
    public static final String CREATE_TEXT_PROPERTY_ZERO = "zero";
    public static final String CREATE_TEXT_PROPERTY_APPLE = "%d apple";
    public static final String CREATE_TEXT_PROPERTY_APPLES = "%d apples";
    private static final String CREATE_TEXT_PROPERTY_WIDTH = "width";
    private static final String CREATE_TEXT_PROPERTY_100VP = "100vp";
    private static final String RIGHT_BRACES = "}";
    private static final String COMMA = ",";
    private static final String QUOTATION_MARKS = "\"";
    private static final String LINE_BREAK = "\n";
    private static final String COLON = ":";
    private static final String SPACE = " ";
    private static final int ONE = 1;
    private static final int FOUR = 4;
    private static final int SIX = 6;
    private static final int EIGHT = 8;

    private ResourceCreateContentUtil() {
    }

    /**
     * Builds the indented JSON text of a new value resource element.
     *
     * @param rootTag resource type tag
     * @param key resource name
     * @param value resource value
     * @param elementPsiDir directory of the resource element
     * @return formatted JSON text of the element
     */
    public static String addKeyValueElementContent(String rootTag, String key, String value, PsiDirectory elementPsiDir) {
        // The child object and array are used only by the array, pattern and theme branches; the
        // other branches put a scalar value directly on jsonObject.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObjectChild = new JsonObject();
        jsonObject.addProperty(CREATE_TEXT_NAME, key);
        if (StringUtil.equals(rootTag, CREATE_TEXT_INT_ARRAY)) {
            // The value must parse as an int, or Integer.valueOf throws NumberFormatException; for
            // example "5" becomes the one-element array [5].
            jsonArray.add(Integer.valueOf(value));
            jsonObject.add(CREATE_TEXT_VALUE, jsonArray);
        } else if (StringUtil.equals(rootTag, CREATE_TEXT_STR_ARRAY)) {
            jsonObjectChild.addProperty(CREATE_TEXT_VALUE, value);
            jsonArray.add(jsonObjectChild);
            jsonObject.add(CREATE_TEXT_VALUE, jsonArray);
        } else if (StringUtil.equals(rootTag, CREATE_TEXT_PATTERN) || StringUtil.equals(rootTag, CREATE_TEXT_THEME)) {
            // Pattern and theme ignore the value argument and start with one default child entry:
            // width set to 100vp.
            jsonObjectChild.addProperty(CREATE_TEXT_NAME, CREATE_TEXT_PROPERTY_WIDTH);
            jsonObjectChild.addProperty(CREATE_TEXT_VALUE, CREATE_TEXT_PROPERTY_100VP);
            jsonArray.add(jsonObjectChild);
            jsonObject.add(CREATE_TEXT_VALUE, jsonArray);
        } else if (StringUtil.equals(rootTag, CREATE_TEXT_PLURAL)) {
            // Plural also ignores the value argument, and this is the only branch that reads
            // elementPsiDir.
            jsonObject.add(CREATE_TEXT_VALUE, CreateResourceUtil.getPluralProperties(elementPsiDir));
        } else if (StringUtil.equals(rootTag, CREATE_TEXT_INTEGER)) {
            jsonObject.addProperty(CREATE_TEXT_VALUE, Integer.valueOf(value));
        } else if (StringUtil.equals(rootTag, CREATE_TEXT_BOOLEAN)) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text, null
            // included, becomes false.
            jsonObject.addProperty(CREATE_TEXT_VALUE, Boolean.valueOf(value));
        } else {
            jsonObject.addProperty(CREATE_TEXT_VALUE, value);
        }
        // For name red and value #FF0000 the result is an opening brace, then "name": "red" and
        // "value": "#FF0000" on lines indented six spaces, then a closing brace indented four
        // spaces.
        StringBuilder json = new StringBuilder(jsonObject.toString());
        json.insert(json.indexOf(QUOTATION_MARKS), LINE_BREAK + getBlankingStringBytes(SIX));
        // Each index is searched in the text already edited by the earlier inserts, so these steps
        // must keep their order; the first comma ends the name pair.
        json.insert(json.indexOf(COMMA) + ONE, LINE_BREAK + getBlankingStringBytes(SIX));
        json.insert(json.lastIndexOf(RIGHT_BRACES), LINE_BREAK + getBlankingStringBytes(FOUR));
        json.insert(json.indexOf(COLON) + ONE, SPACE);
        // Searching from the first comma finds the colon of the value pair, which gets the same
        // single space as the name pair.
        json.insert(json.indexOf(COLON, json.indexOf(COMMA)) + ONE, SPACE);
        if (StringUtil.equals(rootTag, CREATE_TEXT_INT_ARRAY)) {
            // Only int arrays get their brackets opened: [5] becomes [, then 5 on a line indented
            // eight spaces, then ] on a line indented six spaces.
            json.insert(json.indexOf("[") + ONE, LINE_BREAK + getBlankingStringBytes(EIGHT));
            json.insert(json.indexOf("]"), LINE_BREAK + getBlankingStringBytes(SIX));
        }
        return json.toString();
    }

    /**
     * Returns a string of the given number of spaces.
     *
     * @param space number of spaces
     * @return string of spaces
     */
    public static String getBlankingStringBytes(int space) {
        // A zero or negative count skips the loop and returns an empty string.
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < space; i++) {
            sb.append(SPACE);
        }
        return sb.toString();
    }
}
