/*
 * Stand-in for the host's XML formatter (absent from intellij-core), plain: the file's block with the tag blocks of
 * the XML policy (see XmlTagBlock).
 */
package com.intellij.lang.xml;

import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.PsiBasedFormattingModel;
import com.intellij.psi.formatter.xml.XmlBlock;
import com.intellij.psi.formatter.xml.XmlPolicy;

import org.jetbrains.annotations.NotNull;

public class XmlFormattingModelBuilder implements FormattingModelBuilder {
    @Override
    public @NotNull FormattingModel createModel(@NotNull FormattingContext formattingContext) {
        PsiFile file = formattingContext.getContainingFile();
        FormattingDocumentModelImpl documentModel = FormattingDocumentModelImpl.createOn(file);
        XmlPolicy policy = new XmlPolicy(formattingContext.getCodeStyleSettings(), documentModel);
        // The host wraps the XML blocks in its own XML formatting model; this stub uses the plain
        // PSI-based one.
        return new PsiBasedFormattingModel(file,
            new XmlBlock(file.getNode(), null, null, policy, Indent.getNoneIndent(), null), documentModel);
    }
}
