// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: true or false.
package com.intellij.json.psi;

public interface JsonBooleanLiteral extends JsonLiteral {
    boolean getValue();
}
