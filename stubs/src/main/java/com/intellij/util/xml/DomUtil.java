// Stand-in for the host's DomUtil (absent from intellij-core): walks DOM elements.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElement;

import org.jetbrains.annotations.Nullable;

public final class DomUtil {
    private DomUtil() {
    }

    /** The nearest element of the class among the element (unless strict) and its parents. */
    public static @Nullable <T> T getParentOfType(@Nullable DomElement element, Class<T> requiredClass, boolean strict) {
        DomElement current = element == null || !strict ? element : element.getParent();
        while (current != null) {
            if (requiredClass.isInstance(current)) {
                return requiredClass.cast(current);
            }
            current = current.getParent();
        }
        return null;
    }

    /** The XML that holds the value's text: an attribute's value, or the tag. */
    public static @Nullable XmlElement getValueElement(@Nullable GenericDomValue<?> domValue) {
        if (domValue == null) {
            return null;
        }
        XmlElement element = domValue.getXmlElement();
        return element instanceof XmlAttribute ? ((XmlAttribute) element).getValueElement() : element;
    }
}
