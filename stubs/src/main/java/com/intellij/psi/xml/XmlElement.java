// Stand-in for the host's XML PSI (absent from intellij-core): an element of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
}
