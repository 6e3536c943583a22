// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a literal value (string, number, boolean, null).
package com.intellij.json.psi;

public interface JsonLiteral extends JsonValue {
}
