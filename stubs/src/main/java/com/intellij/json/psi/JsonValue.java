// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a value (object, array, literal).
package com.intellij.json.psi;

public interface JsonValue extends JsonElement {
}
