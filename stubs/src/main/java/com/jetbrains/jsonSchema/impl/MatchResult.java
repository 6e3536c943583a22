// Stand-in for the JSON-schema plug-in's result of resolving a schema for a place in a file: the
// schemas that apply there (for the top of a file, the schema itself).
package com.jetbrains.jsonSchema.impl;

import java.util.List;

public class MatchResult {
    private final List<JsonSchemaObject> mySchemas;

    public MatchResult(List<JsonSchemaObject> schemas) {
        mySchemas = schemas;
    }

    public List<JsonSchemaObject> getSchemas() {
        return mySchemas;
    }
}
