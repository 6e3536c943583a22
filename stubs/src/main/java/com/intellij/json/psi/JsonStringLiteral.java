// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a string in double or single quotes.
package com.intellij.json.psi;

public interface JsonStringLiteral extends JsonLiteral {
    /** The text between the quotes with its escapes resolved. */
    String getValue();
}
