// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a property node, name: value.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

public class JsonPropertyImpl extends JsonElementImpl implements JsonProperty {
    public JsonPropertyImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getName() {
        JsonValue nameElement = getNameElement();
        return nameElement instanceof JsonStringLiteral ? ((JsonStringLiteral) nameElement).getValue()
            : nameElement.getText();
    }

    @Override
    public JsonValue getNameElement() {
        return PsiTreeUtil.getChildOfType(this, JsonValue.class);
    }

    @Override
    public JsonValue getValue() {
        List<JsonValue> values = PsiTreeUtil.getChildrenOfTypeAsList(this, JsonValue.class);
        return values.size() > 1 ? values.get(1) : null;
    }

    /**
     * The name goes in as given, whereas the IDE's JSON plug-in first strips surrounding quotes
     * from it. Here a quoted name therefore keeps its quotes, escaped, in the new key.
     */
    @Override
    public PsiElement setName(String name) {
        getNameElement().replace(new JsonElementGenerator(getProject()).createStringLiteral(name));
        return this;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitProperty(this);
        } else {
            super.accept(visitor);
        }
    }
}
