/*
 * Implements a PSI node for a call expression and reuses call-expression behaviour from its
 * capability superclass. Language visitors are sent to visitCallExpression. The callee expression
 * is fetched as a required child, and type arguments as an optional one. A broken parameter or
 * return contract goes through $$$reportNull$$$0, where the error code picks both the message
 * template and the exception type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptCallExpressionCapabilityImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptCallExpressionImpl extends JavaScriptCallExpressionCapabilityImpl implements JavaScriptCallExpression {

    public JavaScriptCallExpressionImpl(@NotNull ASTNode node) {
        super(node);
        if (node == null) {
            $$$reportNull$$$0(0);
        }
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }
        visitor.visitCallExpression(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }
        // Only a language visitor gets the typed callback; a plain PsiElementVisitor is passed to
        // the superclass.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public JavaScriptExpression getExpression() {
        // The first direct child that is an expression is passed through the superclass's
        // notNullChild before the local check. If null still comes back, code 3 turns it into an
        // IllegalStateException instead of handing null to callers that rely on @NotNull.
        JavaScriptExpression expression = this.notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
        if (expression == null) {
            $$$reportNull$$$0(3);
        }
        return expression;
    }

    @Nullable
    public JavaScriptTypeArguments getTypeArguments() {
        // Missing type arguments are allowed, so there is no contract check here and callers must
        // handle null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeArguments.class);
    }

    // Throws the exception for a violated @NotNull contract.
    private static void $$$reportNull$$$0(int errorCode) {
        String format;
        // Code 3 is the only return-value failure in this class and uses a template with two
        // placeholders, for class and method. Codes 0 to 2 also name the parameter, so they need
        // three.
        switch (errorCode) {
            case 3:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        int argCount;
        switch (errorCode) {
            case 3:
                argCount = 2;
                break;
            default:
                argCount = 3;
        }

        Object[] args = new Object[argCount];
        // For code 3 the class path fills slot 0 and the method name fills slot 1, to fit the
        // shorter template. The result is "@NotNull method
        // com/huawei/ace/language/psi/impl/JavaScriptCallExpressionImpl.getExpression must not
        // return null".
        switch (errorCode) {
            case 1:
            case 2:
                args[0] = "visitor";
                break;
            case 3:
                args[0] = "com/huawei/ace/language/psi/impl/JavaScriptCallExpressionImpl";
                break;
            default:
                args[0] = "node";
        }

        switch (errorCode) {
            case 3:
                args[1] = "getExpression";
                break;
            default:
                args[1] = "com/huawei/ace/language/psi/impl/JavaScriptCallExpressionImpl";
        }

        switch (errorCode) {
            case 1:
            case 2:
                args[2] = "accept";
                break;
            case 3:
                // Code 3 leaves slot 2 alone because its array has only two elements; writing
                // there would throw ArrayIndexOutOfBoundsException.
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        // A null return value throws IllegalStateException, while a null parameter throws
        // IllegalArgumentException.
        switch (errorCode) {
            case 3:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
