// Stand-in for the host's XML PSI (absent from intellij-core): the content of a tag.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

public interface XmlTagValue {
    /** The content's text, as it stands between the start and the end tag. */
    @NotNull String getText();

    @NotNull String getTrimmedText();

    XmlText @NotNull [] getTextElements();
}
