// Stand-in for the host's XML PSI (absent from intellij-core; no XML parser runs here): a tag of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends XmlElement, PsiNamedElement {
    @Override
    @NotNull String getName();

    @NotNull String getLocalName();

    @NotNull String getNamespace();

    @Nullable XmlTag getParentTag();

    @Nullable XmlAttribute getAttribute(String qualifiedName);

    @Nullable String getAttributeValue(String qualifiedName);

    XmlAttribute @NotNull [] getAttributes();

    XmlTag @NotNull [] getSubTags();

    XmlTag @NotNull [] findSubTags(String qualifiedName);

    @NotNull XmlTagValue getValue();

    boolean isEmpty();
}
