// Stand-in for the host's XML PSI (absent from intellij-core; no XML parser runs here): the value of an attribute.
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

public interface XmlAttributeValue extends XmlElement {
    @NotNull String getValue();

    @NotNull TextRange getValueTextRange();
}
