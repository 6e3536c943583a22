/*
 * Reads colours from CSS hex literals, functions and identifiers inside property values, and
 * rebuilds them. A new colour string is parsed in a throwaway CSS rule, and the resulting element
 * is handed back so it can replace the old one.
 */
package com.huawei.ace.color;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssPropertyValue;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.utils.ColorViewUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssColorRenderer extends ColorRendererBase {
    public CssColorRenderer(@NotNull PsiElement element, Color color) {
        super(element, color);
    }

    @Override
    @Nullable
    protected PsiElement createColorElement(@NotNull PsiElement element, @NotNull String color) {
        PsiFile dummyFile =
            PsiFileFactory.getInstance(element.getProject()).createFileFromText("dummy.css", CssLanguage.INSTANCE, ".title { color: " + color + ";}");

        PsiElement function = PsiTreeUtil.findChildOfType(dummyFile, CssFunction.class);
        if (function != null) {
            return function;
        }
        PsiElement propertyValue = PsiTreeUtil.findChildOfType(dummyFile, CssPropertyValue.class);
        if (propertyValue != null) {
            return propertyValue.getFirstChild();
        }
        return null;
    }

    @Nullable
    public static Color getColorFromCssPsiElement(@NotNull PsiElement element) {
        if (element.getNode().getElementType() == CssTypes.COLOR_HEX || element instanceof CssFunction ||
            isColorIdentifier(element)) {

            return ColorViewUtil.transToColor(element.getText(), element);
        }
        return null;
    }

    /**
     * A bare identifier counts only when its parent is a property value, which excludes names such
     * as selectors and property keys.
     */
    private static boolean isColorIdentifier(@NotNull PsiElement element) {
        return (element.getNode().getElementType() == CssTypes.IDENTIFIER) && element.getParent() instanceof CssPropertyValue;
    }
}
