// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a property of an object, name: value.
package com.intellij.json.psi;

import com.intellij.psi.PsiNamedElement;

public interface JsonProperty extends JsonElement, PsiNamedElement {
    /** The key without quotes or escapes. */
    @Override
    String getName();

    /** The key as written: a string literal, or in JSON5 an identifier. */
    JsonValue getNameElement();

    /** The value, or null where the text has none. */
    JsonValue getValue();
}
