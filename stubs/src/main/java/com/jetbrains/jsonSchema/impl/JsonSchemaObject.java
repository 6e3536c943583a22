// Stand-in for the JSON-schema plug-in's read schema: the schema document as JSON.
package com.jetbrains.jsonSchema.impl;

import org.json.JSONObject;

public class JsonSchemaObject {
    private final JSONObject mySchema;

    public JsonSchemaObject(JSONObject schema) {
        mySchema = schema;
    }

    public JSONObject getSchema() {
        return mySchema;
    }
}
