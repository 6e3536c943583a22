// Stand-in for the host's XML PSI (absent from intellij-core): a comment of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiComment;

public interface XmlComment extends XmlElement, PsiComment {
}
