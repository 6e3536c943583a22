/*
 * Reports preprocessor directives that contain bad characters or an unrecognized directive token,
 * as errors. As in the paired-directive check, analyze holds the holder for a whole-file pass, and
 * visit scans each directive in the file once it reaches the file's first child. Each faulty
 * directive gets one error that spans from its first bad token to the end of its line.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.impl.CPPPpDirectiveImpl;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Try to find unrecognized things or malformed CPP pp#
 */
public class UnrecognizedPreprocessorDirective implements HighlightVisitor, Cloneable {

    private HighlightInfoHolder myHolder;

    @Override
    public void visit(@NotNull PsiElement element) {

        if (element.getContainingFile().getFirstChild() != element) {
            return; //only process once
        }
        Collection<CPPPpDirectiveImpl> allDirectives = PsiTreeUtil.findChildrenOfType(element.getContainingFile(), CPPPpDirectiveImpl.class);

        // A one-slot list serves as a cell the lambda below can write to, since captured locals
        // must be effectively final.
        List<PsiElement> eolElement = new ArrayList<>(1);
        eolElement.add(null);
        for (CPPPpDirectiveImpl directive : allDirectives) {
            eolElement.set(0, null); // reset tracker
            PsiElement pound = directive.getFirstChild();
            // A directive that does not start with the pound token is left to the parser's own
            // error.
            if (pound.getNode().getElementType() != CPPElementTypes.PP_POUND)
                continue; //malformed but that error is handled by grammar
            //here if the directive is BAD_CHARACTER, report it as we know it's invalid due to above
            ArrayList<PsiElement> collectedElements = new ArrayList<>();
            // The walk goes through the directive's subtree in order, collecting bad tokens, and
            // stops at the first end-of-line token, so later tokens are not examined.
            PsiTreeUtil.processElements(directive, psiElement -> { //process to know the EOL node
                IElementType elementType = psiElement.getNode().getElementType();
                if (elementType == TokenType.BAD_CHARACTER
                        || elementType == CPPElementTypes.BAD_PP_DIRECTIVE) {
                    collectedElements.add(psiElement);
                } else if (elementType == CPPElementTypes.PP_EOL) {
                    eolElement.set(0, psiElement);
                    return false; //done
                }
                return true;
            });
            if (!collectedElements.isEmpty()) {
                if (eolElement.get(0) == null) {
                    // Without an end-of-line token, the error reaches the end of the directive's
                    // last child instead.
                    eolElement.set(0, directive.getLastChild());
                }
                // Outside analyze the holder is null and the findings are dropped.
                if (myHolder != null) {
                    // Two or more bad tokens give the "Malformed" message, while a single one
                    // gives the broader "Unrecognized or malformed" wording.
                    myHolder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                            .descriptionAndTooltip(
                                    collectedElements.size() > 1
                                            ? "Malformed preprocessor directive"
                                            : "Unrecognized or malformed preprocessor directive")
                            .range(collectedElements.get(0).getTextRange().getStartOffset(),
                                    eolElement.get(0).getTextRange().getEndOffset()).create());
                }
            }
        }
    }

    @Override
    public boolean suitableForFile(@NotNull PsiFile file) {
        return file instanceof CPPFile;
    }

    @Override
    public boolean analyze(@NotNull PsiFile file, boolean shouldUpdateWholeFile, @NotNull HighlightInfoHolder holder, @NotNull Runnable action) {
        // Only whole-file updates run this pass; the holder is set for the action and cleared
        // afterwards, even if the action fails.
        if (!shouldUpdateWholeFile) return false;
        myHolder = holder;
        try {
            action.run();
        } finally {
            myHolder = null;
        }
        return true;
    }

    @Override
    public @NotNull HighlightVisitor clone() {
        // A fresh instance carries no holder, so clones never share this field.
        return new UnrecognizedPreprocessorDirective();
    }
}
