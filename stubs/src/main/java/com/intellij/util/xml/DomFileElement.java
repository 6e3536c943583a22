// Stand-in for the host's DOM file element (absent from intellij-core): an XML file seen through a
// DOM file description, with its root element.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;

public interface DomFileElement<T extends DomElement> extends DomElement {
    @NotNull T getRootElement();

    @NotNull XmlFile getFile();

    @NotNull DomFileDescription<T> getFileDescription();
}
