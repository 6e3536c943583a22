/*
 * Stand-in for the host's PSI-backed formatting model (absent from intellij-core).
 */
package com.intellij.psi.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Only holds the file, root block and document model it is given and hands them back unchanged.
 */
public class PsiBasedFormattingModel implements FormattingModel {
    private final PsiFile file;
    private final Block rootBlock;
    private final FormattingDocumentModelImpl documentModel;

    public PsiBasedFormattingModel(@NotNull PsiFile file, @NotNull Block rootBlock, FormattingDocumentModelImpl documentModel) {
        this.file = file;
        this.rootBlock = rootBlock;
        this.documentModel = documentModel;
    }

    @Override
    public @NotNull Block getRootBlock() {
        return rootBlock;
    }

    @Override
    public @NotNull FormattingDocumentModel getDocumentModel() {
        return documentModel;
    }

    public @NotNull PsiFile getFile() {
        return file;
    }
}
