// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a null node.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonNullLiteral;
import com.intellij.lang.ASTNode;

public class JsonNullLiteralImpl extends JsonValueImpl implements JsonNullLiteral {
    public JsonNullLiteralImpl(ASTNode node) {
        super(node);
    }
}
