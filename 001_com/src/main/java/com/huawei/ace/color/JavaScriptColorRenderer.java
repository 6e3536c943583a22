/*
 * Finds the color written in a single- or double-quoted JavaScript string literal, and builds a
 * new literal that holds a replacement color, on top of ColorRendererBase. getElementColor passes
 * the renderer's element to the static lookup. The lookup strips spaces and the surrounding
 * quotes, then leaves the parsing of the inner text to ColorViewUtil.transToColor.
 * createColorElement parses the new value inside a throwaway file to get a fresh leaf that keeps
 * the original quote style.
 */
package com.huawei.ace.color;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.utils.ColorViewUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * js 颜色渲染主类
 */
class JavaScriptColorRenderer extends ColorRendererBase {
    /**
     * Only these two string token types are treated as possible colors; the static lookup returns
     * null for anything else.
     */
    private static final List<IElementType> ELEMENT_TYPES = new ArrayList<>(
        Arrays.asList(JavaScriptTypes.SSTRING, JavaScriptTypes.DSTRING));

    public JavaScriptColorRenderer(@NotNull PsiElement element, Color color) {
        super(element, color);
    }

    @Nullable
    protected Color getElementColor() {
        return getColorFromJavaScriptPsiElement(this.element);
    }

    @Nullable
    public static Color getColorFromJavaScriptPsiElement(@NotNull PsiElement element) {
        ASTNode node = element.getNode();
        IElementType elementType = node != null ? node.getElementType() : null;
        if (elementType != null && ELEMENT_TYPES.contains(elementType) && element instanceof LeafPsiElement) {
            // Removes every run of spaces anywhere in the literal, not only at its ends, so
            // "'#FF0000 '" becomes "'#FF0000'".
            String colorBlock = element.getText().replaceAll(" +", "");
            if (colorBlock.length() < 2) { // 长度不足
                return null;
            } else {
                // Drops the first and last characters, taken to be the quotes; "'#FF0000'" yields
                // "#FF0000", and "''" yields an empty string that is still passed on.
                String colorStr = colorBlock.substring(1, colorBlock.length() - 1);
                return ColorViewUtil.transToColor(colorStr, element);
            }
        } else {
            return null;
        }
    }

    protected PsiElement createColorElement(@NotNull PsiElement element, @NotNull String color) {
        // Expects the element to have an AST node; SSTRING keeps single quotes and any other type
        // gets double quotes.
        String quota = element.getNode().getElementType() == JavaScriptTypes.SSTRING ? "'" : "\"";
        PsiFileFactory factory = PsiFileFactory.getInstance(element.getProject());
        PsiFile dummyFile = factory
            .createFileFromText("dummy.js", JavaScriptLanguage.INSTANCE, quota + color + quota);
        // Takes the first leaf of the parsed text, which is the new string token, or null if
        // parsing produced no leaf.
        return PsiTreeUtil.findChildOfType(dummyFile, LeafPsiElement.class);
    }
}
