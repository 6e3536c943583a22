// Stand-in for the host's recursive XML visitor (absent from intellij-core): visits an XML element
// and everything inside it.
package com.intellij.psi;

public class XmlRecursiveElementVisitor extends XmlElementVisitor {
    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }

    @Override
    public void visitFile(PsiFile file) {
        file.acceptChildren(this);
    }
}
