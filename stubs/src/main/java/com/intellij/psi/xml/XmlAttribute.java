// Stand-in for the host's XML PSI (absent from intellij-core; no XML parser runs here): an attribute of a tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlAttribute extends XmlElement, PsiNamedElement {
    @Override
    @NotNull String getName();

    @NotNull String getLocalName();

    @NotNull String getNamespacePrefix();

    @Nullable String getValue();

    @Nullable XmlAttributeValue getValueElement();

    @Override
    XmlTag getParent();
}
