/*
 * Represents a for statement, giving access to its loop binding as a plain name, an array
 * destructuring or an object destructuring, and reporting whether await follows the for keyword.
 * The binding getters read direct PSI children; hasAwait walks the AST tokens instead.
 */
package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptDestructuringObject;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptForStatementCapability;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.TokenType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript for of binding element.
 */
public class JavaScriptForStatementCapabilityImpl extends JavaScriptPsiElementImpl
        implements JavaScriptForStatementCapability {
    /**
     * The JavaScriptForStatementCapabilityImpl construction method.
     *
     * @param node The ForStatement node.
     */
    public JavaScriptForStatementCapabilityImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public JavaScriptIdentifierName getIdentifierName() {
        // Each binding getter returns the first direct child of its own type, or null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Nullable
    @Override
    public JavaScriptDestructuringArray getDestructuringArray() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDestructuringArray.class);
    }

    @Nullable
    @Override
    public JavaScriptDestructuringObject getDestructuringObject() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDestructuringObject.class);
    }

    @Override
    public boolean hasAwait() {
        // Only the first direct AWAIT child is examined; if there is none, the Optional becomes
        // empty and the result is false.
        return Optional.of(getNode())
                .map(node -> node.findChildByType(JavaScriptTypes.AWAIT))
                .map(node -> {
                    // skip whitespace and comments back to the token before "await"
                    ASTNode prev = node.getTreePrev();
                    // Only WHITE_SPACE tokens and comments are skipped; any other token ends the
                    // walk.
                    while (prev != null && (prev.getElementType() == TokenType.WHITE_SPACE
                            || prev.getPsi() instanceof PsiComment)) {
                        prev = prev.getTreePrev();
                    }
                    return prev != null && prev.getElementType() == JavaScriptTypes.FOR ? prev : null;
                })
                .isPresent();
    }
}
