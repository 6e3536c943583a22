package com.huawei.ace.util;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Static caret checks against HML PSI elements.
 */
public class HmlUtil {
    /**
     * Determine whether the caret is past the start of the element and the element has one of the given types
     *
     * @param editor               editor
     * @param element              {@link PsiElement}
     * @param isIncludeStartOffset If true, a caret exactly at the element's start offset also counts
     * @param elementTypes         the element types specified in the set
     * @return {@code true} if the caret position matches and the element type is in the set
     */
    public static boolean isCaretInElement(@NotNull Editor editor, @NotNull PsiElement element, boolean isIncludeStartOffset, @NotNull Set<IElementType> elementTypes) {
        // Example: text offset 10, caret 10 passes only when isIncludeStartOffset is true, caret
        // 11 passes either way. An element without an AST node yields false.
        return Optional.of(element)
                .filter(elem -> isIncludeStartOffset
                        ? editor.getCaretModel().getOffset() >= elem.getTextOffset()
                        : editor.getCaretModel().getOffset() > elem.getTextOffset())
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(elementTypes::contains)
                .isPresent();
    }
}
