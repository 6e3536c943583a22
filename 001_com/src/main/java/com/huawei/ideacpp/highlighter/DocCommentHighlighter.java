package com.huawei.ideacpp.highlighter;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class DocCommentHighlighter implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element.getNode().getElementType() == CPPElementTypes.BLOCK_COMMENT
            && element.getText().startsWith("/**")) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(
                DefaultLanguageHighlighterColors.DOC_COMMENT).range(element).create();
            // The \w class covers letters, digits and underscore, so a tag ends at the first space
            // or punctuation.
            String regex = "@([\\w]+)";
            Pattern pat = Pattern.compile(regex);
            Matcher mat = pat.matcher(element.getText());
            mat.lookingAt();
            int start = element.getTextOffset();
            while (mat.find()) {
                holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(
                    DefaultLanguageHighlighterColors.DOC_COMMENT_TAG).range(
                    TextRange.create(start + mat.start(), start + mat.end())).create();
            }
        }
    }
}
