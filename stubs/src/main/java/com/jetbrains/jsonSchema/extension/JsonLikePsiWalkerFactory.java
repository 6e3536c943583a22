// Stand-in for the JSON-schema plug-in's extension point (com.intellij.json.jsonLikePsiWalkerFactory)
// that supplies the walker for the elements it handles.
package com.jetbrains.jsonSchema.extension;

import com.intellij.psi.PsiElement;
import com.jetbrains.jsonSchema.impl.JsonSchemaObject;

public interface JsonLikePsiWalkerFactory {
    boolean handles(PsiElement element);

    JsonLikePsiWalker create(JsonSchemaObject schemaObject);
}
