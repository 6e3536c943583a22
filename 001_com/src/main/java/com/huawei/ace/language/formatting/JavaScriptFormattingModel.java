/*
 * Wraps the platform's standard formatting model for a PSI file, built from a given root block and
 * settings, and forwards every FormattingModel call to it unchanged.
 */
package com.huawei.ace.language.formatting;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFormattingModel implements FormattingModel {
    private FormattingModel myModel;

    /**
     * The root block and settings are fixed here. The delegate cannot be re-rooted later, so a
     * different root needs a new instance.
     */
    public JavaScriptFormattingModel(PsiFile file, CodeStyleSettings settings, Block rootBlock) {
        myModel = FormattingModelProvider.createFormattingModelForPsiFile(file, rootBlock, settings);
    }

    @NotNull
    @Override
    public Block getRootBlock() {
        return myModel.getRootBlock();
    }

    @NotNull
    @Override
    public FormattingDocumentModel getDocumentModel() {
        return myModel.getDocumentModel();
    }

    @Override
    public TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace) {
        return myModel.replaceWhiteSpace(textRange, whiteSpace);
    }

    @Override
    public TextRange shiftIndentInsideRange(ASTNode node, TextRange range, int indent) {
        return myModel.shiftIndentInsideRange(node , range, indent);
    }

    @Override
    public void commitChanges() {
        myModel.commitChanges();
    }

}
