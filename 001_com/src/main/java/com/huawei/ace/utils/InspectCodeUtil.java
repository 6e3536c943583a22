/*
 * Maps LSP diagnostic severities to IntelliJ highlight levels and feeds LSP inspection results
 * into a global inspection run. newHighlightInfoHolder builds a holder whose add turns each
 * HighlightInfo into a global problem through GlobalInspectionUtil.createProblem.
 * newRecursiveElementVisitor builds a visitor that, on its first visited element, runs
 * LSPLocalInspectionTool.checkFile on the file, converts each descriptor into a HighlightInfo and
 * adds it to that holder. So the holder has to be created first and passed to the visitor, and
 * visitFile can then drive the visitor over every root of a multi-root file.
 */
package com.huawei.ace.utils;

import com.huawei.ace.lsp.imp.LSPLocalInspectionTool;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.GlobalInspectionUtil;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Optional;

import org.eclipse.lsp4j.DiagnosticSeverity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tool for code inspection
 *
 */
public class InspectCodeUtil {
    /**
     * Uses the LSP numbering 1 Error, 2 Warning, 3 Information, 4 Hint; Hint has no separate level
     * here and shares INFORMATION with Information. Any other value throws AssertionError.
     */
    public static ProblemHighlightType getInspectLevel(DiagnosticSeverity severity) {
        switch (severity.getValue()) {
            case 1: return ProblemHighlightType.ERROR;
            case 2: return ProblemHighlightType.WARNING;
            case 3:
            case 4: return ProblemHighlightType.INFORMATION;
            default: throw new AssertionError("Not support diagnostic severity");
        }
    }

    /**
     * Reverses the three levels that getInspectLevel can return. Any other type, including null,
     * throws AssertionError, so a descriptor carrying a different highlight type makes
     * getHighlightInfo fail.
     */
    private static HighlightInfoType getHighlightInfoType(ProblemHighlightType pType) {
        if (pType == ProblemHighlightType.ERROR) {
            return HighlightInfoType.ERROR;
        } else if (pType == ProblemHighlightType.WARNING) {
            return HighlightInfoType.WARNING;
        } else if (pType == ProblemHighlightType.INFORMATION) {
            return HighlightInfoType.INFORMATION;
        } else {
            throw new AssertionError("Not support diagnostic severity");
        }
    }

    public static void visitFile(PsiFile file, PsiElementVisitor psiElementVisitor) {
        if (file == null || psiElementVisitor == null) {
            return;
        }
        FileViewProvider viewProvider = file.getViewProvider();
        // Example: a file with a base root and one second-language root gives a list of size 2.
        // Calling this with the non-base root does nothing, so each root is visited once and not
        // once per root.
        List<PsiFile> allFiles = viewProvider.getAllFiles();
        // Only the base-language root of a multi-root view provider triggers visiting. Every root
        // is then visited; a single-root file is walked by the caller's super.visitFile.
        if (allFiles.size() > 1 && file == viewProvider.getPsi(viewProvider.getBaseLanguage())) {
            for (PsiFile object : allFiles) {
                if (object != null) {
                    object.acceptChildren(psiElementVisitor);
                }
            }
        }
    }

    /**
     * When the descriptor has no PSI element, the description stays as given and the range falls
     * back to 0..0. The description is the raw template, not a rendered message.
     */
    private static HighlightInfo getHighlightInfo(ProblemDescriptor problemDescriptor) {
        Optional<ProblemDescriptor> problemDescriptorAt = Optional.ofNullable(problemDescriptor);
        ProblemHighlightType problemHighlightType = problemDescriptorAt
                .map(ProblemDescriptor::getHighlightType)
                .orElse(null);
        String description = problemDescriptorAt.map(CommonProblemDescriptor::getDescriptionTemplate).orElse("");
        Optional<TextRange> textRangeAt = problemDescriptorAt
                .map(ProblemDescriptor::getPsiElement)
                .map(PsiElement::getTextRange);
        int startOffset = textRangeAt.map(TextRange::getStartOffset).orElse(0);
        int endOffset = textRangeAt.map(TextRange::getEndOffset).orElse(0);
        HighlightInfoType highlightInfoType = getHighlightInfoType(problemHighlightType);
        return HighlightInfo.newHighlightInfo(highlightInfoType)
                .range(startOffset, endOffset)
                .descriptionAndTooltip(description)
                .create();
    }

    private static void addHighlightInfo(@NotNull PsiFile psiFile, @NotNull InspectionManager manager,
                                         @NotNull HighlightInfoHolder myHolder) {
        // Each returned descriptor becomes exactly one HighlightInfo in the holder. With a holder
        // from newHighlightInfoHolder, every add immediately records a global problem.
        ProblemDescriptor[] problemDescriptors = LSPLocalInspectionTool.checkFile(psiFile, manager, false);
        for (ProblemDescriptor problemDescriptor : problemDescriptors) {
            HighlightInfo info = getHighlightInfo(problemDescriptor);
            myHolder.add(info);
        }
    }

    public static RecursiveElementVisitor newRecursiveElementVisitor(@NotNull PsiFile psiFile,
                                                                     @NotNull InspectionManager manager,
                                                                     HighlightInfoHolder myHolder) {
        return new RecursiveElementVisitor() {
            // Per-visitor flag. visitElement is called for many elements of the same file, and
            // without it the whole-file LSP check and its problems would repeat for each element.
            private boolean checked;

            @Override
            public void visitElement(PsiElement element) {
                // The visited element itself is not used; the first visit runs the file-wide check.
                if (checked) {
                    return;
                }
                checked = true;
                addHighlightInfo(psiFile, manager, myHolder);
            }
        };
    }

    public static HighlightInfoHolder newHighlightInfoHolder(@NotNull PsiFile psiFile,
                                                             @NotNull InspectionManager manager,
                                                             @NotNull GlobalInspectionContext globalContext,
                                                             @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
        // An empty filter array means no HighlightInfoFilter is applied before add. The overridden
        // add reports true even for a null info, which is skipped.
        return new HighlightInfoHolder(psiFile, new HighlightInfoFilter[0]) {
            @Override
            public boolean add(@Nullable HighlightInfo info) {
                if (info != null) {
                    // The problem range is copied from the info's start and end offsets, which
                    // getHighlightInfo took from the descriptor element's text range.
                    GlobalInspectionUtil.createProblem(psiFile, info,
                            new TextRange(info.startOffset, info.endOffset), null, manager,
                            problemDescriptionsProcessor, globalContext);
                }
                return true;
            }
        };
    }

}
