/*
 * Implements a PSI node that groups case clauses. It sends language visitors to visitCaseClauses
 * and lists its direct case-clause children. The constructor and both accept overloads report a
 * null argument through $$$reportNull$$$0 as an IllegalArgumentException, while the list getter
 * reports a null result as an IllegalStateException.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptCaseClauses;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptCaseClausesImpl extends JavaScriptPsiElementImpl implements JavaScriptCaseClauses {

    public JavaScriptCaseClausesImpl(@NotNull ASTNode node) {
        super(node);

        // This check runs after super(node) has already received the node, so it cannot stop a
        // null from reaching the superclass.
        if (node == null) {
            $$$reportNull$$$0(0);
        }

    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        visitor.visitCaseClauses(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // A language visitor gets visitCaseClauses; any other visitor falls back to the
        // superclass.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public List<JavaScriptCaseClause> getCaseClauseList() {
        // Only direct children are returned, in document order. Clauses nested any deeper are left
        // out, and a node with no matching children gives an empty list.
        List<JavaScriptCaseClause> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptCaseClause.class);
        if (list == null) {
            $$$reportNull$$$0(3);
        }

        return list;
    }

    // Throws the exception for a violated @NotNull contract.
    private static void $$$reportNull$$$0(int errorCode) {
        String format;
        // Code 3 is the single return-value failure and uses the two-placeholder template, while
        // codes 0 to 2 also name a parameter.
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
        // Slot 0 holds the parameter name for codes 0 to 2 but the class path for code 3, so the
        // same index means different things under the two templates.
        switch (errorCode) {
            case 1:
            case 2:
                args[0] = "visitor";
                break;
            case 3:
                args[0] = "com/huawei/ace/language/psi/impl/JavaScriptCaseClausesImpl";
                break;
            default:
                args[0] = "node";
        }

        switch (errorCode) {
            case 3:
                args[1] = "getCaseClauseList";
                break;
            default:
                args[1] = "com/huawei/ace/language/psi/impl/JavaScriptCaseClausesImpl";
        }

        // Code 0 yields "Argument for @NotNull parameter 'node' of
        // com/huawei/ace/language/psi/impl/JavaScriptCaseClausesImpl.<init> must not be null".
        // Code 3 leaves slot 2 unset because its array has only two elements.
        switch (errorCode) {
            case 1:
            case 2:
                args[2] = "accept";
                break;
            case 3:
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format(format, args);
        RuntimeException exception;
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
