// Stand-in for the host's XML PSI (absent from intellij-core): the document of an XML file (prolog and root tag).
package com.intellij.psi.xml;

import org.jetbrains.annotations.Nullable;

public interface XmlDocument extends XmlElement {
    @Nullable XmlTag getRootTag();
}
