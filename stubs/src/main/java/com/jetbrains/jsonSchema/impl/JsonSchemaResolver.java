// Stand-in for the JSON-schema plug-in's resolver: the schemas that apply at the top of a file.
package com.jetbrains.jsonSchema.impl;

import com.intellij.openapi.project.Project;

import java.util.List;

public class JsonSchemaResolver {
    private final JsonSchemaObject mySchema;

    public JsonSchemaResolver(Project project, JsonSchemaObject schema) {
        mySchema = schema;
    }

    public MatchResult detailedResolve() {
        return new MatchResult(List.of(mySchema));
    }
}
