// Stand-in for the recursive JSON PSI visitor of the IDE's bundled JSON plug-in: visits every element below the one it starts at.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveVisitor;

public class JsonRecursiveElementVisitor extends JsonElementVisitor implements PsiRecursiveVisitor {
    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }
}
