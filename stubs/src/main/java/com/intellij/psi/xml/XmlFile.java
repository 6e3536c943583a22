// Stand-in for the host's XML file PSI (absent from intellij-core): an XML file, its document and root tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public interface XmlFile extends PsiFile, XmlElement {
    @Nullable XmlDocument getDocument();

    @Nullable XmlTag getRootTag();
}
