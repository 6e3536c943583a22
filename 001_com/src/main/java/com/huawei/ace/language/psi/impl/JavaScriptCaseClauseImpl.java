/*
 * Implements a PSI node for one case clause and exposes its body as one list per statement kind,
 * plus an optional expression. Each list getter collects only the direct children that are
 * instances of a single interface, so the clause's statements are split across fifteen lists. No
 * single getter gives their interleaved source order. Language visitors are sent to
 * visitCaseClause. Codes 0 to 2 report null parameters, and codes 3 to 17 each belong to one list
 * getter whose null result would break its @NotNull contract.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptCaseClauseImpl extends JavaScriptPsiElementImpl implements JavaScriptCaseClause {

    public JavaScriptCaseClauseImpl(@NotNull ASTNode node) {
        super(node);

        // super(node) has already run with the node by the time this check can report code 0.
        if (node == null) {
            $$$reportNull$$$0(0);
        }
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        visitor.visitCaseClause(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(2);
        }

        // Only a language visitor reaches visitCaseClause; other visitors get the superclass
        // behaviour.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public List<JavaScriptComponentStatement> getComponentStatementList() {
        // Code 3. Like every list getter below, this returns only direct children, in document
        // order, and an empty list rather than null when none match.
        List<JavaScriptComponentStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptComponentStatement.class);
        if (list == null) {
            $$$reportNull$$$0(3);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptBlockStatement> getBlockStatementList() {
        // Code 4. A nested block is one entry here. The statements inside it are children of the
        // block, not of this clause, so they appear in none of this clause's lists.
        List<JavaScriptBlockStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBlockStatement.class);
        if (list == null) {
            $$$reportNull$$$0(4);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptBreakStatement> getBreakStatementList() {
        // Code 5. Codes follow the order in which the getters are declared, each taking the next
        // number, so adding a getter means adding a case to every switch in $$$reportNull$$$0.
        List<JavaScriptBreakStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakStatement.class);
        if (list == null) {
            $$$reportNull$$$0(5);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptBreakableStatement> getBreakableStatementList() {
        // Code 6. The children are matched by instanceof, so an element appears in every list
        // whose interface its class implements. One child can therefore be counted in more than
        // one list.
        List<JavaScriptBreakableStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakableStatement.class);
        if (list == null) {
            $$$reportNull$$$0(6);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptContinueStatement> getContinueStatementList() {
        // Code 7. The list is built fresh on each call from the current children.
        List<JavaScriptContinueStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptContinueStatement.class);
        if (list == null) {
            $$$reportNull$$$0(7);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptDebuggerStatement> getDebuggerStatementList() {
        // Code 8.
        List<JavaScriptDebuggerStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDebuggerStatement.class);
        if (list == null) {
            $$$reportNull$$$0(8);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptEmptyStatement> getEmptyStatementList() {
        // Code 9.
        List<JavaScriptEmptyStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEmptyStatement.class);
        if (list == null) {
            $$$reportNull$$$0(9);
        }

        return list;
    }

    @Nullable
    public JavaScriptExpression getExpression() {
        // This is the only single-valued getter. It returns the first direct child that is an
        // expression, or null when there is none. Being @Nullable, it has no contract check and no
        // error code, which is why the codes run from 9 straight to 10 around it.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    @NotNull
    public List<JavaScriptExpressionStatement> getExpressionStatementList() {
        // Code 10. This is a separate type from the expression returned by getExpression, so the
        // two getters search for different interfaces.
        List<JavaScriptExpressionStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpressionStatement.class);
        if (list == null) {
            $$$reportNull$$$0(10);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptIfStatement> getIfStatementList() {
        // Code 11.
        List<JavaScriptIfStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIfStatement.class);
        if (list == null) {
            $$$reportNull$$$0(11);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptLabelledStatement> getLabelledStatementList() {
        // Code 12.
        List<JavaScriptLabelledStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptLabelledStatement.class);
        if (list == null) {
            $$$reportNull$$$0(12);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptReturnStatement> getReturnStatementList() {
        // Code 13.
        List<JavaScriptReturnStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptReturnStatement.class);
        if (list == null) {
            $$$reportNull$$$0(13);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptThrowStatement> getThrowStatementList() {
        // Code 14.
        List<JavaScriptThrowStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptThrowStatement.class);
        if (list == null) {
            $$$reportNull$$$0(14);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptTryStatement> getTryStatementList() {
        // Code 15.
        List<JavaScriptTryStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTryStatement.class);
        if (list == null) {
            $$$reportNull$$$0(15);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptVariableStatement> getVariableStatementList() {
        // Code 16.
        List<JavaScriptVariableStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptVariableStatement.class);
        if (list == null) {
            $$$reportNull$$$0(16);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptWithStatement> getWithStatementList() {
        // Code 17, the highest code; any new getter would take 18.
        List<JavaScriptWithStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptWithStatement.class);
        if (list == null) {
            $$$reportNull$$$0(17);
        }

        return list;
    }

    // Throws the exception for a violated @NotNull contract.
    private static void $$$reportNull$$$0(int errorCode) {
        String format;
        // Codes 3 to 17 are all return-value failures of the fifteen list getters and share the
        // two-placeholder template. Codes 0, 1 and 2 use the parameter template.
        switch (errorCode) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        int argCount;
        // The array size must match the number of placeholders in the chosen template: two for
        // return failures and three for parameter failures, or String.format would leave a
        // placeholder unfilled.
        switch (errorCode) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                argCount = 2;
                break;
            default:
                argCount = 3;
        }

        Object[] args = new Object[argCount];
        // Code 0, from the constructor, reaches the default branch and is labelled with the
        // parameter name node.
        switch (errorCode) {
            case 1:
            case 2:
                args[0] = "visitor";
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                args[0] = "com/huawei/ace/language/psi/impl/JavaScriptCaseClauseImpl";
                break;
            default:
                args[0] = "node";
        }

        // For example, code 11 sets slot 1 to getIfStatementList, which gives "@NotNull method
        // com/huawei/ace/language/psi/impl/JavaScriptCaseClauseImpl.getIfStatementList must not
        // return null".
        switch (errorCode) {
            case 3:
                args[1] = "getComponentStatementList";
                break;
            case 4:
                args[1] = "getBlockStatementList";
                break;
            case 5:
                args[1] = "getBreakStatementList";
                break;
            case 6:
                args[1] = "getBreakableStatementList";
                break;
            case 7:
                args[1] = "getContinueStatementList";
                break;
            case 8:
                args[1] = "getDebuggerStatementList";
                break;
            case 9:
                args[1] = "getEmptyStatementList";
                break;
            case 10:
                args[1] = "getExpressionStatementList";
                break;
            case 11:
                args[1] = "getIfStatementList";
                break;
            case 12:
                args[1] = "getLabelledStatementList";
                break;
            case 13:
                args[1] = "getReturnStatementList";
                break;
            case 14:
                args[1] = "getThrowStatementList";
                break;
            case 15:
                args[1] = "getTryStatementList";
                break;
            case 16:
                args[1] = "getVariableStatementList";
                break;
            case 17:
                args[1] = "getWithStatementList";
                break;
            default:
                args[1] = "com/huawei/ace/language/psi/impl/JavaScriptCaseClauseImpl";
        }

        // The return codes skip slot 2 because their two-element array has none. Code 0 gets
        // <init>, the JVM name for a constructor.
        switch (errorCode) {
            case 1:
            case 2:
                args[2] = "accept";
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        // Return-value failures throw IllegalStateException, and parameter failures throw
        // IllegalArgumentException.
        switch (errorCode) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
