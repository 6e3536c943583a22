/*
 * Connects HML files to the platform formatter. Whatever element is being formatted, the model is
 * built for its whole containing file. The root is one HmlFormattingBlock for the file node,
 * carrying an HmlPolicy made from the current settings and the file's document model.
 */
package com.huawei.ace.language.formatter;

import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlFormattingModelBuilder implements FormattingModelBuilder {
    @NotNull
    @Override
    public FormattingModel createModel(@NotNull FormattingContext formattingContext) {
        PsiElement element = formattingContext.getPsiElement();
        PsiFile psiFile = element.getContainingFile();

        FormattingDocumentModelImpl documentModel = FormattingDocumentModelImpl.createOn(psiFile);

        CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
        // The root block has no wrap, alignment or indent, and preserveSpace is false, which every
        // child block inherits.
        HmlFormattingBlock hmlFormattingBlock = new HmlFormattingBlock(psiFile.getNode(), null, null,
                null, false, new HmlPolicy(settings, documentModel));

        return FormattingModelProvider.createFormattingModelForPsiFile(psiFile, hmlFormattingBlock,
            settings);
    }

    @Nullable
    @Override
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        // Null reports no extra range whose formatting affects indentation.
        return null;
    }
}
