// Stand-in for a node of the JSON structure view of the IDE's bundled JSON plug-in: a file, property,
// object or array; its children are the properties of an object and the objects and arrays of an array.
package com.intellij.json.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JsonStructureViewElement extends PsiTreeElementBase<JsonElement> {
    public JsonStructureViewElement(JsonElement element) {
        super(element);
    }

    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
        JsonElement element = getElement();
        JsonValue value = element instanceof JsonFile ? ((JsonFile) element).getTopLevelValue()
            : element instanceof JsonProperty ? ((JsonProperty) element).getValue() : (JsonValue) element;
        List<StructureViewTreeElement> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            for (JsonProperty property : ((JsonObject) value).getPropertyList()) {
                children.add(new JsonStructureViewElement(property));
            }
        } else if (value instanceof JsonArray) {
            for (JsonValue item : ((JsonArray) value).getValueList()) {
                if (item instanceof JsonObject || item instanceof JsonArray) {
                    children.add(new JsonStructureViewElement(item));
                }
            }
        }
        return children;
    }

    @Override
    public String getPresentableText() {
        JsonElement element = getElement();
        if (element instanceof JsonFile) {
            return ((JsonFile) element).getName();
        }
        if (element instanceof JsonProperty) {
            return ((JsonProperty) element).getName();
        }
        return element instanceof JsonArray ? "array" : "object";
    }
}
