/*
 * Adds a silent information annotation with an HML colour gutter swatch to each PSI element from
 * which HmlColorRenderer can read a colour; elements without a colour are left alone.
 */
package com.huawei.ace.color;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class HmlColorAnnotator implements Annotator {
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        Color color = HmlColorRenderer.getColorFromHmlPsiElement(element);
        if (color != null) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
                .range(element)
                .gutterIconRenderer(new HmlColorRenderer(element, color))
                .create();
        }
    }
}
