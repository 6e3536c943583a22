/*
 * Checks that conditional preprocessor directives in a C/C++ file pair up: an #if, #ifdef or
 * #ifndef needs an #endif, and an #else or #elif must follow an open conditional. The highlighting
 * pass calls analyze, which keeps the holder only while the visit runs. visit does the work once
 * it reaches the file's first child, scanning the directives in order with a stack of open
 * branches. A stray #endif, #else or #elif stops the scan at that first error, while unclosed
 * branches are reported after the scan.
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
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

public class UnpairedPreprocessorDirective implements HighlightVisitor, Cloneable {

    /**
     * Set only while analyze runs the pass and cleared afterwards; visit uses it without a null
     * check, so it must run inside analyze.
     */
    private HighlightInfoHolder myHolder;

    @Override
    public void visit(@NotNull PsiElement element) {

        // visit is called once per element, so tying the whole-file scan to the first child makes
        // it run once per pass.
        if (element.getContainingFile().getFirstChild() != element) {
            return; //only process once
        }
        Collection<CPPPpDirectiveImpl> allDirectives = PsiTreeUtil.findChildrenOfType(element.getContainingFile(), CPPPpDirectiveImpl.class);
        int ifDepth = 0;
        Deque<PsiElement> openDirectives = new ArrayDeque<>();
        for (CPPPpDirectiveImpl directive : allDirectives) {
            // The directive's first child is the pound sign; the keyword token is searched for
            // among the siblings that follow it.
            PsiElement pound = directive.getFirstChild();
            //find the first if/ifdef/ifndef/else/elif/endif after the pp#
            PsiElement iteration = pound.getNextSibling();
            IElementType elementType = null;
            while (iteration != null) {
                elementType = iteration.getNode().getElementType();
                if (isaPairedPPDirective(elementType)) {
                    break;
                }
                iteration = iteration.getNextSibling();
            }
            // Directives such as #define or #include contain none of the six keyword tokens and
            // are skipped.
            if (iteration == null) {
                continue; //not a paired pp directive
            }
            if (elementType == CPPElementTypes.PP_IF
                    || elementType == CPPElementTypes.PP_IFDEF
                    || elementType == CPPElementTypes.PP_IFNDEF) {
                // The keyword token itself is pushed so later errors can highlight it; ifDepth
                // always equals the stack size.
                openDirectives.push(iteration);
                ifDepth++;
            } else if (elementType == CPPElementTypes.PP_ELSE
                    || elementType == CPPElementTypes.PP_ELIF) {
                if (processPPMiddleParts(ifDepth, openDirectives, iteration, elementType)) {
                    return;
                }
            } else if (elementType == CPPElementTypes.PP_ENDIF) {
                if (ifDepth == 0) {
                    myHolder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                            .descriptionAndTooltip("There is no open if or ifdef for this " + "endif")
                            .range(iteration).create());
                    //report first error, then stop
                    return;
                }
                // For `#if A` ... `#else` ... `#endif`, the top of the stack holds the #else
                // token, which replaced the #if, and this pop removes it.
                openDirectives.pop();
                ifDepth--;
            }
        }
        addHolderInfo(ifDepth, openDirectives);
    }

    private void addHolderInfo(int ifDepth, Deque<PsiElement> openDirectives) {
        // Each remaining entry is the latest keyword of an unclosed chain, such as the #else in
        // `#if A` `#else` with no #endif, so that token is highlighted rather than the opening
        // #if.
        if (ifDepth != 0) {
            //we now see open directive(s) with no matching endif
            for (PsiElement iteration : openDirectives) {
                myHolder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                        .descriptionAndTooltip("Unclosed " + "preprocessor directive")
                        .range(iteration).create());
            }
        }
    }

    private boolean processPPMiddleParts(int ifDepth, Deque<PsiElement> openDirectives, PsiElement iteration, IElementType elementType) {

        if (ifDepth == 0) {
            myHolder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                    .descriptionAndTooltip("There is no open if or ifdef for this " + iteration.getText())
                    .range(iteration).create());
            return true;
        }
        // The top entry is replaced by this token, so the depth stays the same and a later #else
        // in the same chain can see that an #else came before.
        PsiElement lastDirective = openDirectives.pop();
        // Only an #else already on top counts as an error here, and the scan goes on afterwards;
        // true is returned only when no opening directive exists.
        if (lastDirective.getNode().getElementType() == CPPElementTypes.PP_ELSE) {
            if (elementType == CPPElementTypes.PP_ELIF) {
                myHolder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                        .descriptionAndTooltip("Invalid elif after else")
                        .range(iteration).create());
            } else {
                myHolder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                        .descriptionAndTooltip("Invalid else after else")
                        .range(iteration).create());
            }
        }
        openDirectives.push(iteration);
        return false;
    }

    @Override
    public boolean suitableForFile(@NotNull PsiFile file) {
        return file instanceof CPPFile;
    }

    private static boolean isaPairedPPDirective(IElementType elementType) {
        return elementType == CPPElementTypes.PP_IF
                || elementType == CPPElementTypes.PP_IFDEF
                || elementType == CPPElementTypes.PP_IFNDEF
                || elementType == CPPElementTypes.PP_ELSE
                || elementType == CPPElementTypes.PP_ELIF
                || elementType == CPPElementTypes.PP_ENDIF;
    }

    @Override
    public boolean analyze(@NotNull PsiFile file, boolean shouldUpdateWholeFile, @NotNull HighlightInfoHolder holder, @NotNull Runnable action) {
        // Partial updates are declined so the scan always covers the whole file; false reports
        // that no analysis was done.
        if (!shouldUpdateWholeFile) return false;
        myHolder = holder;
        try {
            action.run();
        } finally {
            // Clearing in finally keeps the holder from outliving this pass even if the action
            // throws.
            myHolder = null;
        }
        return true;
    }

    @Override
    public @NotNull HighlightVisitor clone() {
        // Each clone is a fresh instance with no holder, so separate passes never share the field.
        return new UnpairedPreprocessorDirective();
    }
}
