// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: base of the value PSI classes.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;

public class JsonValueImpl extends JsonElementImpl implements JsonValue {
    public JsonValueImpl(ASTNode node) {
        super(node);
    }
}
