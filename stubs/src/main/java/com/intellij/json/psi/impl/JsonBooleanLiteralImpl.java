// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a true or false node.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.lang.ASTNode;

public class JsonBooleanLiteralImpl extends JsonValueImpl implements JsonBooleanLiteral {
    public JsonBooleanLiteralImpl(ASTNode node) {
        super(node);
    }

    @Override
    public boolean getValue() {
        return "true".equals(getText());
    }
}
