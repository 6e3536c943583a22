// Stand-in for the host's XML PSI (absent from intellij-core): an attribute of a tag.
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiNamedElement;
import com.intellij.xml.XmlAttributeDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlAttribute extends XmlElement, PsiNamedElement {
    @Override
    @NotNull String getName();

    @NotNull String getLocalName();

    @NotNull String getNamespacePrefix();

    /** The namespace its prefix is bound to; "" for an attribute without a prefix. */
    @NotNull String getNamespace();

    @Nullable String getValue();

    /** The value with entity references replaced by the characters they stand for. */
    @Nullable String getDisplayValue();

    /** The offset in the display value of an offset in the value's text. */
    int physicalToDisplay(int offset);

    /** The offset in the value's text of an offset in the display value. */
    int displayToPhysical(int offset);

    void setValue(@NotNull String value);

    @Nullable XmlAttributeValue getValueElement();

    /** Where the value's text stands within the attribute. */
    @NotNull TextRange getValueTextRange();

    @Nullable XmlElement getNameElement();

    boolean isNamespaceDeclaration();

    @Nullable XmlAttributeDescriptor getDescriptor();

    @Override
    XmlTag getParent();
}
