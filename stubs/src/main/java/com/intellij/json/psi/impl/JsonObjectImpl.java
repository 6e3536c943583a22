// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: an object node, {"name": value, ...}.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

public class JsonObjectImpl extends JsonValueImpl implements JsonObject {
    public JsonObjectImpl(ASTNode node) {
        super(node);
    }

    @Override
    public List<JsonProperty> getPropertyList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JsonProperty.class);
    }

    @Override
    public JsonProperty findProperty(String name) {
        for (JsonProperty property : getPropertyList()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitObject(this);
        } else {
            super.accept(visitor);
        }
    }
}
