/*
 * Entry point the IDE calls to format code. It builds the root JavaScriptBlock, hands it to
 * JavaScriptFormattingModel together with the file and code style settings, and times the work so
 * that slow runs are logged against the formatting threshold.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.formatting.block.JavaScriptBlock;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFormattingModelBuilder implements FormattingModelBuilder {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptFormattingModelBuilder.class));

    @NotNull
    @Override
    public FormattingModel createModel(@NotNull FormattingContext formattingContext) {
        long startTime = System.currentTimeMillis();

        PsiElement element = formattingContext.getPsiElement();
        PsiFile psiFile = element.getContainingFile();
        CodeStyleSettings settings = formattingContext.getCodeStyleSettings();

        // For JS, TS or ETS files the whole file node becomes the root. Otherwise the root is only
        // the node of the element being formatted, so the block tree covers just that element.
        FormattingModel formattingModel = new JavaScriptFormattingModel(
                psiFile, settings,
                new JavaScriptBlock(
                        AcePsiFileUtil.isJsTsEtsFile(psiFile) ? psiFile.getNode() : element.getNode(),
                        null, null, null, settings
                )
        );

        // Elapsed wall-clock milliseconds for building the model. Only durations above the
        // configured threshold are logged, and Locale.ROOT keeps the message format independent of
        // the locale.
        long duration = System.currentTimeMillis() - startTime;
        if (duration > LogThreshold.FORMATTING.getThreshold()) {
            LOG.info(String.format(Locale.ROOT, "Formatting createModel took %d ms", duration));
        }

        return formattingModel;
    }

    /**
     * Always reports no range.
     */
    @Override
    public TextRange getRangeAffectingIndent(PsiFile psiFile, int offset, ASTNode elementAtOffset) {
        return null;
    }

}
