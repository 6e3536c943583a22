// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: base of the JSON tree's PSI classes.
package com.intellij.json.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.json.psi.JsonElement;
import com.intellij.lang.ASTNode;

public class JsonElementImpl extends ASTWrapperPsiElement implements JsonElement {
    public JsonElementImpl(ASTNode node) {
        super(node);
    }
}
