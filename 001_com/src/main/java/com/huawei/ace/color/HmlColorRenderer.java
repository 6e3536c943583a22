/*
 * Reads colours from HML hex literals, functions and identifiers inside property values, and
 * rebuilds them. A new colour string is parsed inside a throwaway div's style attribute, and the
 * resulting element is handed back so it can replace the old one.
 */
package com.huawei.ace.color;

import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.psi.HmlFunction;
import com.huawei.ace.language.psi.HmlPropertyValue;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.utils.ColorViewUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class HmlColorRenderer extends ColorRendererBase {
    private static final String DIV_PREFIX = "<div style=\"color: ";
    private static final String DIV_SUFFIX = "\"></div>";

    public HmlColorRenderer(@NotNull PsiElement element, Color color) {
        super(element, color);
    }

    @Nullable
    public static Color getColorFromHmlPsiElement(@NotNull PsiElement element) {
        if (element.getNode().getElementType() == HmlTypes.COLOR_HEX || element instanceof HmlFunction ||
            isColorIdentifier(element)) {

            return ColorViewUtil.transToColor(element.getText(), element);
        }
        return null;
    }

    /**
     * A bare identifier counts only when its parent is an HML property value.
     */
    private static boolean isColorIdentifier(@NotNull PsiElement element) {
        return (element.getNode().getElementType() == HmlTypes.IDENTIFIER) && element.getParent() instanceof HmlPropertyValue;
    }

    @Override
    protected PsiElement createColorElement(@NotNull PsiElement element, @NotNull String color) {
        PsiFile dummyFile =
            PsiFileFactory.getInstance(element.getProject()).createFileFromText("dummy.hml", HmlLanguage.INSTANCE, "<div style=\"color: " + color + "\"></div>");

        PsiElement function = PsiTreeUtil.findChildOfType(dummyFile, HmlFunction.class);
        if (function != null) {
            return function;
        }

        PsiElement propertyValue = PsiTreeUtil.findChildOfType(dummyFile, HmlPropertyValue.class);
        if (propertyValue != null) {
            return propertyValue.getFirstChild();
        }

        return null;
    }
}
