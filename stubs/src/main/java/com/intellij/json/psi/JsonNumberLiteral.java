// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a number.
package com.intellij.json.psi;

public interface JsonNumberLiteral extends JsonLiteral {
    double getValue();
}
