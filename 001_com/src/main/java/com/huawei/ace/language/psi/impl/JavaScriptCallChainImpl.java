/*
 * Implements a PSI node for a call chain. It wraps an AST node, sends language visitors to the
 * visitCallChain callback, and exposes its argument list and identifier name by searching its
 * direct children. A null argument passed to the constructor or to either accept overload goes to
 * $$$reportNull$$$0, which throws IllegalArgumentException.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptCallChainImpl extends JavaScriptPsiElementImpl implements JavaScriptCallChain {

    public JavaScriptCallChainImpl(@NotNull ASTNode node) {
        super(node);

        // The check runs only after super(node) has already received the node, so a null node
        // reaches the superclass constructor before this error can be raised.
        if (node == null) {
            $$$reportNull$$$0(0);
        }
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }
        visitor.visitCallChain(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }
        // Visitors of the language's own type get the typed callback. Any other PsiElementVisitor
        // falls back to the generic handling in the superclass.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Nullable
    public JavaScriptArgumentList getArgumentList() {
        // Returns the first direct child that is an argument list, or null when there is none;
        // deeper descendants are not searched.
        return PsiTreeUtil.getChildOfType(this, JavaScriptArgumentList.class);
    }

    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }

    // Throws the exception for a violated @NotNull contract.
    private static void $$$reportNull$$$0(int errorCode) {
        Object[] args = new Object[3];
        // Codes 1 and 2 come from the two accept overloads, and every other code, here 0 from the
        // constructor, names the node parameter. For example, code 2 yields "Argument for @NotNull
        // parameter 'visitor' of com/huawei/ace/language/psi/impl/JavaScriptCallChainImpl.accept
        // must not be null".
        switch (errorCode) {
            case 1:
            case 2:
                args[0] = "visitor";
                break;
            default:
                args[0] = "node";
        }

        args[1] = "com/huawei/ace/language/psi/impl/JavaScriptCallChainImpl";
        switch (errorCode) {
            case 1:
            case 2:
                args[2] = "accept";
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
