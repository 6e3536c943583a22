// Stand-in for the JSON-schema plug-in's walker over plain JSON: names and string values in double quotes.
package com.jetbrains.jsonSchema.impl;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.extension.JsonLikePsiWalker;

public class JsonOriginalPsiWalker implements JsonLikePsiWalker {
    @Override
    public boolean requiresNameQuotes() {
        return true;
    }

    @Override
    public boolean requiresValueQuotes() {
        return true;
    }

    @Override
    public boolean allowsSingleQuotes() {
        return false;
    }

    @Override
    public boolean isValidIdentifier(String key, Project project) {
        return true;
    }
}
