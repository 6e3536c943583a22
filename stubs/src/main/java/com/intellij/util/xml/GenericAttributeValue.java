// Stand-in for the host's DOM attribute value (absent from intellij-core): the value of an attribute.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;

import org.jetbrains.annotations.Nullable;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
    @Nullable XmlAttribute getXmlAttribute();

    @Nullable XmlAttributeValue getXmlAttributeValue();
}
