package com.huawei.ace.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * CssPsiUtil
 *
 */
public class CssPsiUtil {
    /**
     * check is get name non null
     *
     * @param node  the node
     * @param clazz the class of node
     * @return result
     */
    public static boolean checkGetNameNonNull(ASTNode node, @NotNull Class<? extends PsiNamedElement> clazz) {
        // True only when node is non-null, its PSI is an instance of clazz and getName() is
        // non-null; anything else gives false.
        return Optional.ofNullable(node)
            .map(ASTNode::getPsi)
            .map(element -> ObjectUtils.tryCast(element, clazz))
            .filter(declaration -> declaration.getName() != null)
            .isPresent();
    }
}
