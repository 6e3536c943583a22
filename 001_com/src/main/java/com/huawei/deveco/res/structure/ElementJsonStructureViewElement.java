/*
 * A tree node for the resource element structure view. The root wraps the JsonFile, and only the
 * root has children. Those children come from the array value of the first property of the
 * top-level object. Each array object with a "name" property becomes one node, and that node wraps
 * the "name" property itself. Child nodes are labelled with the type string and the raw name text
 * and sort by that same text. Navigation always goes to the wrapped PSI element.
 */
package com.huawei.deveco.res.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.SortableTreeElement;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElementJsonStructureViewElement implements StructureViewTreeElement, SortableTreeElement {
    /**
     * A JsonFile for the root node, or the "name" JsonProperty for each child node.
     */
    private final JsonElement myJsonElement;
    /**
     * The resource type name, shown in every child label and passed unchanged from the root to
     * each child.
     */
    private final String myType;

    public ElementJsonStructureViewElement(@NotNull JsonElement element, @NotNull String type) {
        myJsonElement = element;
        myType = type;
    }

    @Override
    public JsonElement getValue() {
        return myJsonElement;
    }

    @Override
    public void navigate(boolean requestFocus) {
        myJsonElement.navigate(requestFocus);
    }

    @Override
    public boolean canNavigate() {
        return myJsonElement.canNavigate();
    }

    @Override
    public boolean canNavigateToSource() {
        return myJsonElement.canNavigateToSource();
    }

    @NotNull
    @Override
    public ItemPresentation getPresentation() {
        // Child nodes draw their own label with no icon or location text.
        if (myJsonElement instanceof JsonProperty) {
            JsonProperty property = (JsonProperty) myJsonElement;
            return new ItemPresentation() {
                @NotNull
                @Override
                public String getPresentableText() {
                    // Shows an empty value if the "name" property has no value yet.
                    JsonValue value = property.getValue();
                    // Uses the raw value text, quotes included; for type "string" and "name":
                    // "app_name" the label is {} string - "app_name".
                    return "{} " + myType + " - " + (value != null ? value.getText() : "");
                }

                @Nullable
                @Override
                public String getLocationString() {
                    return null;
                }

                @Nullable
                @Override
                public Icon getIcon(boolean open) {
                    return null;
                }
            };
        } else {
            // Root case; requireNonNull throws if the wrapped element supplies no presentation.
            return Objects.requireNonNull(myJsonElement.getPresentation());
        }
    }

    @NotNull
    @Override
    public TreeElement[] getChildren() {
        // Only the root expands, and property nodes return no children, so the tree has exactly
        // two levels.
        if (myJsonElement instanceof JsonFile) {
            List<JsonObject> psiElements = PsiTreeUtil.getChildrenOfTypeAsList(myJsonElement, JsonObject.class);
            if (psiElements.size() == 0) {
                return EMPTY_ARRAY;
            }
            // Only the first top-level object and its first property are read;
            // {"string":[{"name":"a"},{"name":"b"}]} yields two children, a and b.
            JsonObject jsonObject = psiElements.get(0);
            List<JsonProperty> properties = jsonObject.getPropertyList();
            if (properties.size() == 0) {
                return EMPTY_ARRAY;
            }
            JsonProperty jsonProperty = properties.get(0);
            JsonValue jsonValue = jsonProperty.getValue();
            // A missing value or a non-array value gives an empty tree.
            if (!(jsonValue instanceof JsonArray)) {
                return EMPTY_ARRAY;
            }
            JsonArray jsonArray = (JsonArray) jsonValue;
            List<TreeElement> treeElements = new ArrayList<>();
            List<JsonValue> jsonValues = jsonArray.getValueList();
            createTreeElements(treeElements, jsonValues);
            return treeElements.toArray(new TreeElement[0]);
        } else {
            return EMPTY_ARRAY;
        }
    }

    /**
     * Keeps array order, silently skipping entries that are not objects or have no "name";
     * reordering is left to the model's alphabetical sorter.
     */
    private void createTreeElements(List<TreeElement> treeElements, List<JsonValue> jsonValues) {
        for (JsonValue jsonValue : jsonValues) {
            if (jsonValue instanceof JsonObject) {
                JsonObject object = (JsonObject) jsonValue;
                JsonProperty property = object.findProperty("name");
                if (property == null) {
                    continue;
                }
                treeElements.add(new ElementJsonStructureViewElement(property, myType));
            }
        }
    }

    @NotNull
    @Override
    public String getAlphaSortKey() {
        if (myJsonElement instanceof JsonProperty) {
            JsonValue value = ((JsonProperty) myJsonElement).getValue();
            // Sorts on the same quoted text that the label shows, so "a" sorts before "b"; a
            // property with no value sorts as the empty string.
            return value != null ? value.getText() : "";
        }
        // Root and other elements fall back to the element name, or "" when it has none.
        String name = myJsonElement.getName();
        return name != null ? name : "";
    }
}
