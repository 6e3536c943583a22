// Stand-in for the host's XML PSI (absent from intellij-core; no XML parser runs here): the text content of a tag.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

public interface XmlTagValue {
    @NotNull String getText();

    @NotNull String getTrimmedText();
}
