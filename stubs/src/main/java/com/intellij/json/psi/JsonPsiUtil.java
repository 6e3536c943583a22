// Stand-in for the JSON PSI helpers of the IDE's bundled JSON plug-in: adding a property to an
// object with its comma, telling a property's value from its key, and testing an element's type.
package com.intellij.json.psi;

import com.intellij.json.JsonElementTypes;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

import java.util.List;

public final class JsonPsiUtil {
    private JsonPsiUtil() {
    }

    /** True when the element is there and of that type. */
    public static boolean hasElementType(PsiElement element, IElementType type) {
        return element != null && element.getNode() != null && element.getNode().getElementType() == type;
    }

    /** True when the element is the value (not the key) of a property. */
    public static boolean isPropertyValue(PsiElement element) {
        PsiElement parent = element.getParent();
        return parent instanceof JsonProperty && ((JsonProperty) parent).getValue() == element;
    }

    /**
     * Adds the property to the object, first or last among its properties, with the comma that
     * separates it from its neighbour. Returns the property as added to the tree.
     */
    public static PsiElement addProperty(JsonObject object, JsonProperty property, boolean first) {
        List<JsonProperty> properties = object.getPropertyList();
        JsonElementGenerator generator = new JsonElementGenerator(object.getProject());
        if (properties.isEmpty()) {
            return object.addAfter(property, object.getFirstChild());
        }
        if (first) {
            PsiElement added = object.addBefore(property, properties.get(0));
            object.addAfter(generator.createComma(), added);
            return added;
        }
        PsiElement last = properties.get(properties.size() - 1);
        PsiElement next = nextSignificant(last);
        if (!hasElementType(next, JsonElementTypes.COMMA)) {
            next = object.addAfter(generator.createComma(), last);
        }
        return object.addAfter(property, next);
    }

    private static PsiElement nextSignificant(PsiElement element) {
        PsiElement next = element.getNextSibling();
        while (next instanceof PsiWhiteSpace || next instanceof PsiComment) {
            next = next.getNextSibling();
        }
        return next;
    }
}
