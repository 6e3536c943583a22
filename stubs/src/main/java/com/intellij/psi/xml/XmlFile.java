// Stand-in for the host's XML file PSI (absent from intellij-core): the type the project tests files against.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
}
