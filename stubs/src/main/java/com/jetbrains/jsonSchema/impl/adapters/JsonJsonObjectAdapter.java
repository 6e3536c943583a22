// Stand-in for the JSON-schema plug-in's view of a JSON object of the PSI: what a schema check
// reads, as the values of org.json (objects, arrays, strings, numbers, booleans, null).
package com.jetbrains.jsonSchema.impl.adapters;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonNullLiteral;
import com.intellij.json.psi.JsonNumberLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonJsonObjectAdapter {
    private final JsonObject myObject;

    public JsonJsonObjectAdapter(JsonObject object) {
        myObject = object;
    }

    /** The object's content, read from the PSI. */
    public JSONObject toJson() {
        return (JSONObject) toJson(myObject);
    }

    private static Object toJson(JsonValue value) {
        if (value instanceof JsonObject) {
            JSONObject object = new JSONObject();
            for (JsonProperty property : ((JsonObject) value).getPropertyList()) {
                if (property.getValue() != null) {
                    object.put(property.getName(), toJson(property.getValue()));
                }
            }
            return object;
        }
        if (value instanceof JsonArray) {
            JSONArray array = new JSONArray();
            for (JsonValue item : ((JsonArray) value).getValueList()) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof JsonStringLiteral) {
            return ((JsonStringLiteral) value).getValue();
        }
        if (value instanceof JsonNumberLiteral) {
            double number = ((JsonNumberLiteral) value).getValue();
            return number == Math.rint(number) && Math.abs(number) < 1e15 ? (Object) (long) number : number;
        }
        if (value instanceof JsonBooleanLiteral) {
            return ((JsonBooleanLiteral) value).getValue();
        }
        if (value instanceof JsonNullLiteral) {
            return JSONObject.NULL;
        }
        return value.getText();
    }
}
