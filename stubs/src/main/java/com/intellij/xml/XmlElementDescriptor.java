// Stand-in for the host's XML element descriptor (absent from intellij-core): what a tag may hold
// (its child tags and attributes), as a schema or a DOM description tells.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public interface XmlElementDescriptor extends PsiMetaData {
    String getQualifiedName();

    String getDefaultName();

    XmlElementDescriptor[] getElementsDescriptors(XmlTag context);

    @Nullable XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag);

    XmlAttributeDescriptor[] getAttributesDescriptors(@Nullable XmlTag context);

    @Nullable XmlAttributeDescriptor getAttributeDescriptor(String attributeName, @Nullable XmlTag context);

    default @Nullable XmlAttributeDescriptor getAttributeDescriptor(XmlAttribute attribute) {
        return getAttributeDescriptor(attribute.getName(), attribute.getParent());
    }

    @Nullable XmlNSDescriptor getNSDescriptor();
}
