// Stand-in for the JSON-schema plug-in's walker over a JSON-like tree: the syntax rules that schema
// completion and fixes follow when they write keys and values.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.project.Project;

public interface JsonLikePsiWalker {
    boolean requiresNameQuotes();

    boolean requiresValueQuotes();

    boolean allowsSingleQuotes();

    boolean isValidIdentifier(String key, Project project);
}
