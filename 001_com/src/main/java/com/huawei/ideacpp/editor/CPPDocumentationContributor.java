package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 对@param中声明的变量名，进行变量名引用跳转
 */
public class CPPDocumentationContributor extends PsiReferenceContributor {
    private static final String LINE_SEPARATOR = "\n";

    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar psiReferenceRegistrar) {
        // The pattern matches every PsiComment, and haveReference narrows it to the comments that
        // get references.
        psiReferenceRegistrar.registerReferenceProvider(PlatformPatterns.psiElement(PsiComment.class),
            new PsiReferenceProvider() {
            @Override
            public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement psiElement,
                                                                   @NotNull ProcessingContext processingContext) {
                if (!haveReference(psiElement)) {
                    return PsiReference.EMPTY_ARRAY;
                }
                List<String> texts = getTextRanges(psiElement);
                PsiReference[] references = new PsiReference[texts.size()];
                // from starts at 0 and moves to the end of each built reference's range, so for
                // "@param a" written twice the second reference searches past the first and lands
                // on the second.
                int from = 0;
                for (int i = 0; i < texts.size(); i++) {
                    references[i] = new CPPDocumentationReference(psiElement, texts.get(i), from);
                    from = references[i].getRangeInElement().getEndOffset();
                }
                return references;
            }
        });
    }

    private List<String> getTextRanges(PsiElement psiElement) {
        // Splits on "\n" only, and a "\r" left at a line end is removed by the trim below.
        String [] texts = psiElement.getText().split(LINE_SEPARATOR);
        List<String> results = new ArrayList<>();
        for (String str : texts) {
            str = str.replaceFirst("\\*", "").trim();
            if (str.startsWith("@param") && str.split(" ").length > 1) {
                results.add(str.split(" ")[1]);
            }
        }
        return results;
    }

    private boolean haveReference(PsiElement psiElement) {
        IElementType elementType = psiElement.getNode().getElementType();
        return elementType == CPPElementTypes.BLOCK_COMMENT
            && psiElement.getText().startsWith("/**")
            && psiElement.getText().contains("@param");
    }
}
