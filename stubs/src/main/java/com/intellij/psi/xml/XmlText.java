// Stand-in for the host's XML PSI (absent from intellij-core): text inside a tag.
package com.intellij.psi.xml;

import org.jetbrains.annotations.Nullable;

public interface XmlText extends XmlElement {
    /** The text with entity references replaced by the characters they stand for. */
    String getValue();

    @Nullable XmlTag getParentTag();
}
