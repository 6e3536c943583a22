// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: null.
package com.intellij.json.psi;

public interface JsonNullLiteral extends JsonLiteral {
}
