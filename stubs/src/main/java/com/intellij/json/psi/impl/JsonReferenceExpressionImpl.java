// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a bare identifier node (a JSON5 key).
package com.intellij.json.psi.impl;

import com.intellij.lang.ASTNode;

public class JsonReferenceExpressionImpl extends JsonValueImpl {
    public JsonReferenceExpressionImpl(ASTNode node) {
        super(node);
    }
}
