/*
 * Stand-in for the host's formatter helpers on AST nodes (absent from intellij-core).
 */
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public final class FormatterUtil {
    private FormatterUtil() {
    }

    public static boolean containsWhiteSpacesOnly(ASTNode node) {
        if (node == null) {
            return false;
        }
        if (node.getElementType() == TokenType.WHITE_SPACE) {
            return true;
        }
        // Any node of non-zero length whose text trims to nothing counts, whatever its type, and a
        // node of zero length does not; IntelliJ instead checks the type of each leaf under the
        // node against the language's white-space tokens.
        return node.getText().trim().isEmpty() && node.getTextLength() > 0;
    }

    private static ASTNode sibling(ASTNode node, boolean next, TokenSet skip) {
        ASTNode sibling = next ? node.getTreeNext() : node.getTreePrev();
        while (sibling != null && (sibling.getElementType() == TokenType.WHITE_SPACE
                || skip != null && skip.contains(sibling.getElementType()))) {
            sibling = next ? sibling.getTreeNext() : sibling.getTreePrev();
        }
        return sibling;
    }

    public static boolean isPrecededBy(ASTNode node, IElementType expectedType) {
        ASTNode prev = sibling(node, false, null);
        return prev != null && prev.getElementType() == expectedType;
    }

    public static boolean isPrecededBy(ASTNode node, TokenSet expectedTypes) {
        ASTNode prev = sibling(node, false, null);
        return prev != null && expectedTypes.contains(prev.getElementType());
    }

    public static boolean isPrecededBy(ASTNode node, IElementType expectedType, TokenSet skipTypes) {
        ASTNode prev = sibling(node, false, skipTypes);
        return prev != null && prev.getElementType() == expectedType;
    }

    public static boolean isFollowedBy(ASTNode node, IElementType expectedType, TokenSet skipTypes) {
        ASTNode next = sibling(node, true, skipTypes);
        return next != null && next.getElementType() == expectedType;
    }

    public static boolean isFollowedBy(ASTNode node, TokenSet expectedTypes, TokenSet skipTypes) {
        ASTNode next = sibling(node, true, skipTypes);
        return next != null && expectedTypes.contains(next.getElementType());
    }
}
