// Stand-in for the host's XML PSI (absent from intellij-core): a tag of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends XmlElement, PsiNamedElement {
    XmlTag[] EMPTY = new XmlTag[0];

    @Override
    @NotNull String getName();

    @NotNull String getLocalName();

    @NotNull String getNamespacePrefix();

    /** The namespace the tag's prefix is bound to here; "" where none is declared. */
    @NotNull String getNamespace();

    @Nullable String getNamespaceByPrefix(String prefix);

    @Nullable String getPrefixByNamespace(String namespace);

    @Nullable XmlTag getParentTag();

    @Nullable XmlAttribute getAttribute(String qualifiedName);

    @Nullable XmlAttribute getAttribute(String localName, String namespace);

    @Nullable String getAttributeValue(String qualifiedName);

    @Nullable String getAttributeValue(String localName, String namespace);

    XmlAttribute setAttribute(String qualifiedName, String value);

    XmlAttribute setAttribute(String localName, String namespace, String value);

    XmlAttribute @NotNull [] getAttributes();

    XmlTag @NotNull [] getSubTags();

    XmlTag @NotNull [] findSubTags(String qualifiedName);

    XmlTag @NotNull [] findSubTags(String localName, @Nullable String namespace);

    @Nullable XmlTag findFirstSubTag(String qualifiedName);

    @NotNull XmlTagValue getValue();

    boolean isEmpty();

    @Nullable XmlElementDescriptor getDescriptor();

    @Nullable XmlNSDescriptor getNSDescriptor(String namespace, boolean strict);
}
