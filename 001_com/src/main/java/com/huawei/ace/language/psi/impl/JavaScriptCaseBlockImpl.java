/*
 * Implements a PSI node for a case block. It is built from a character buffer through its
 * capability superclass rather than from an AST node. It sends language visitors to visitCaseBlock
 * and returns its case-clause groups and its default clauses as lists of direct children. A null
 * visitor or a null list result is reported through $$$reportNull$$$0.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptCaseBlock;
import com.huawei.ace.language.psi.JavaScriptCaseClauses;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptCaseBlockCapabilityImpl;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptCaseBlockImpl extends JavaScriptCaseBlockCapabilityImpl implements JavaScriptCaseBlock {

    public JavaScriptCaseBlockImpl(@Nullable CharSequence buffer) {
        super(buffer);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(0);
        }

        visitor.visitCaseBlock(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            $$$reportNull$$$0(1);
        }

        // Language visitors get visitCaseBlock; any other visitor falls back to the superclass.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public List<JavaScriptCaseClauses> getCaseClausesList() {
        // getChildrenOfTypeAsList collects only direct children of the given type, in document
        // order, and gives an empty list when none match. The null branch therefore only guards
        // the @NotNull contract and does not handle an expected case.
        List<JavaScriptCaseClauses> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptCaseClauses.class);
        if (list == null) {
            $$$reportNull$$$0(2);
        }

        return list;
    }

    @NotNull
    public List<JavaScriptDefaultClause> getDefaultClauseList() {
        // Default clauses come back as a list rather than a single element, so a block with more
        // than one gets all of them and a block with none gets an empty list.
        List<JavaScriptDefaultClause> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDefaultClause.class);
        if (list == null) {
            $$$reportNull$$$0(3);
        }

        return list;
    }

    // Throws the exception for a violated @NotNull contract.
    private static void $$$reportNull$$$0(int errorCode) {
        String format;
        // With no constructor check, the codes start at 0 for the first accept overload. Codes 0
        // and 1 are parameter failures, and 2 and 3 are return failures of the two list getters.
        switch (errorCode) {
            case 2:
            case 3:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        int argCount;
        switch (errorCode) {
            case 2:
            case 3:
                argCount = 2;
                break;
            default:
                argCount = 3;
        }

        Object[] args = new Object[argCount];
        // The default branch covers codes 0 and 1, both for the visitor parameter, so this class
        // has no "node" label.
        switch (errorCode) {
            case 2:
            case 3:
                args[0] = "com/huawei/ace/language/psi/impl/JavaScriptCaseBlockImpl";
                break;
            default:
                args[0] = "visitor";
        }

        switch (errorCode) {
            case 2:
                args[1] = "getCaseClausesList";
                break;
            case 3:
                args[1] = "getDefaultClauseList";
                break;
            default:
                args[1] = "com/huawei/ace/language/psi/impl/JavaScriptCaseBlockImpl";
        }

        // Only the three-slot parameter messages get a method name in slot 2. For example, code 1
        // formats to "Argument for @NotNull parameter 'visitor' of
        // com/huawei/ace/language/psi/impl/JavaScriptCaseBlockImpl.accept must not be null".
        switch (errorCode) {
            case 2:
            case 3:
                break;
            default:
                args[2] = "accept";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch (errorCode) {
            case 2:
            case 3:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
