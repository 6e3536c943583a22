/*
 * Builds the IDE formatting model for a whole file. It wraps the PSI node of the element being
 * formatted in a root ZidlBlock and passes that block, the containing file and the current code
 * style settings to the platform's file-level model factory.
 */
package com.huawei.histudio.zidl.formatters;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;

import org.jetbrains.annotations.NotNull;

public class ZidlFormattingModelBuilder implements FormattingModelBuilder {
    @Override
    public @NotNull FormattingModel createModel(FormattingContext formattingContext) {
        // The root block gets a NONE wrap, so it never requests line breaks itself, and a fresh
        // alignment shared with no other block here. How child blocks are built is left to
        // ZidlBlock.
        return FormattingModelProvider.createFormattingModelForPsiFile(formattingContext.getPsiElement().getContainingFile(),
                new ZidlBlock(formattingContext.getPsiElement().getNode(), Wrap.createWrap(WrapType.NONE, false), Alignment.createAlignment()),
                formattingContext.getCodeStyleSettings());
    }
}
