// Stand-in for the host's XML PSI (absent from intellij-core): an element of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;

public interface XmlElement extends PsiElement {
    /** Hands each child element to the processor, until it answers false. */
    default boolean processElements(PsiElementProcessor processor, PsiElement place) {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!processor.execute(child)) {
                return false;
            }
        }
        return true;
    }
}
