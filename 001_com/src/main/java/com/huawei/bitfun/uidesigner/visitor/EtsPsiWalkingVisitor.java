/*
 * Walks the PSI tree of one ETS file and, at each decorator that EtsPsiUtil accepts for the given
 * custom flag, passes the file, that decorator and its parent to a shared extractor. The walk does
 * not go into a matched decorator's children, but it still visits the decorator's siblings.
 */
package com.huawei.bitfun.uidesigner.visitor;

import com.huawei.ace.language.psi.impl.JavaScriptEtsDecoratorImpl;
import com.huawei.bitfun.uidesigner.extractor.Extractor;
import com.huawei.bitfun.uidesigner.utils.EtsPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;

import org.jetbrains.annotations.NotNull;

public class EtsPsiWalkingVisitor extends PsiRecursiveElementWalkingVisitor {
    Extractor extractor;
    PsiFile psiFile;
    Boolean isCustom;

    public EtsPsiWalkingVisitor(Extractor extractor, PsiFile psiFile, Boolean isCustom) {
        this.extractor = extractor;
        this.psiFile = psiFile;
        this.isCustom = isCustom;
    }

    @Override
    public void visitElement(@NotNull PsiElement element) {
        // A matching decorator hands its owner to the extractor; its children are not walked further.
        if (element instanceof JavaScriptEtsDecoratorImpl && EtsPsiUtil.isTargetElement(element, isCustom)) {
            // The same extractor handles every match, so the file and entry are set again before
            // each fold.
            extractor.setPsiFile(psiFile);
            extractor.setEntry((JavaScriptEtsDecoratorImpl) element);
            extractor.foldStateAndMethod(element.getParent());
        } else {
            // Every other element, including decorators that fail the check, is handed to the
            // superclass walk, which goes into its children.
            super.visitElement(element);
        }
    }

}
