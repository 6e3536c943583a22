// Stand-in for the host's XML PSI (absent from intellij-core): the quoted value of an attribute.
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

public interface XmlAttributeValue extends XmlElement {
    /** The text between the quotes. */
    @NotNull String getValue();

    /** Where the text between the quotes stands in the file. */
    @NotNull TextRange getValueTextRange();
}
