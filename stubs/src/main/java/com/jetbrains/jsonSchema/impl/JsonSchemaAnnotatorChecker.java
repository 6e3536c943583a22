// Stand-in for the JSON-schema plug-in's compliance checker: validates a JSON object of the PSI
// against the schemas of a match result (with the everit JSON-schema validator) and keeps the errors.
package com.jetbrains.jsonSchema.impl;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.impl.adapters.JsonJsonObjectAdapter;

import org.everit.json.schema.ValidationException;
import org.everit.json.schema.loader.SchemaLoader;

import java.util.ArrayList;
import java.util.List;

public class JsonSchemaAnnotatorChecker {
    private final List<String> myErrors = new ArrayList<>();

    /** Checks the object against every schema of the result. */
    public static JsonSchemaAnnotatorChecker checkByMatchResult(Project project, JsonJsonObjectAdapter object,
        MatchResult result, JsonComplianceCheckerOptions options) {
        JsonSchemaAnnotatorChecker checker = new JsonSchemaAnnotatorChecker();
        Object json = object.toJson();
        for (JsonSchemaObject schema : result.getSchemas()) {
            try {
                SchemaLoader.load(schema.getSchema()).validate(json);
            } catch (ValidationException e) {
                checker.myErrors.addAll(e.getAllMessages());
            }
        }
        return checker;
    }

    /** The problems found, each as "#/path: message". */
    public List<String> getErrors() {
        return myErrors;
    }

    public boolean isCorrect() {
        return myErrors.isEmpty();
    }
}
