/*
 * Wraps a syntax-tree node whose children are statements and declarations as a PSI element, and
 * lets callers pull those children out by kind. Visitors enter through the generic accept, which
 * hands JavaScriptVisitor instances to the typed overload so they receive the default-clause
 * callback. Every getter scans the node's direct children on its own and keeps only those of one
 * interface, in source order. Nothing is cached, so the getters can be called in any order.
 * Because each kind lands in its own list, the interleaving of different kinds, such as an if
 * statement followed by a return, cannot be rebuilt from these lists; walk the children directly
 * for that.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptDefaultClauseImpl extends JavaScriptPsiElementImpl implements JavaScriptDefaultClause {
    /**
     * The node comes from the parser, and every getter below reads its children afresh, so changes
     * to the tree show up on the next call.
     */
    public JavaScriptDefaultClauseImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Typed overload reached from the generic accept; what happens next, including whether to
     * descend into children, is up to the visitor's visitDefaultClause.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitDefaultClause(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitors lack visitDefaultClause, so they fall back to the inherited accept and
        // see this element only as a generic PSI element.
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    /**
     * Collects direct children that are JavaScriptComponentStatement instances, in source order,
     * and returns an empty list, not null, when the clause has none.
     */
    @Override
    @NotNull
    public List<JavaScriptComponentStatement> getComponentStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptComponentStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptAmbientDeclaration> getAmbientDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAmbientDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptAsyncFunctionDeclaration> getAsyncFunctionDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAsyncFunctionDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptAsyncGeneratorDeclaration> getAsyncGeneratorDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAsyncGeneratorDeclaration.class);
    }

    /**
     * Only the block statement itself is returned; statements nested inside it are not direct
     * children of the clause, so they appear neither here nor in the other lists of this class.
     */
    @Override
    @NotNull
    public List<JavaScriptBlockStatement> getBlockStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBlockStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptBreakStatement> getBreakStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakStatement.class);
    }

    /**
     * Each list is filtered by instanceof independently, so a child whose class implements both
     * JavaScriptBreakableStatement and another interface listed here is returned by both getters.
     */
    @Override
    @NotNull
    public List<JavaScriptBreakableStatement> getBreakableStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakableStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptClassDeclaration> getClassDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptClassDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptContinueStatement> getContinueStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptContinueStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptDebuggerStatement> getDebuggerStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDebuggerStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptEmptyStatement> getEmptyStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEmptyStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptEnumDeclaration> getEnumDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEnumDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptExpressionStatement> getExpressionStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpressionStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptFunctionDeclaration> getFunctionDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptFunctionDeclaration.class);
    }

    /**
     * Same pattern for JavaScriptFunctionXDeclaration; like every getter here, it scans only one
     * level deep.
     */
    @Override
    @NotNull
    public List<JavaScriptFunctionXDeclaration> getFunctionXDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptFunctionXDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptIfStatement> getIfStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIfStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptImportAliasDeclaration> getImportAliasDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportAliasDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptInterfaceDeclaration> getInterfaceDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptInterfaceDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptLabelledStatement> getLabelledStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptLabelledStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptModuleDeclaration> getModuleDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptModuleDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptNamespaceDeclaration> getNamespaceDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptNamespaceDeclaration.class);
    }

    /**
     * Return statements are listed apart from throw and break statements, so a caller that wants
     * every exit out of the clause must combine this list with getThrowStatementList and
     * getBreakStatementList.
     */
    @Override
    @NotNull
    public List<JavaScriptReturnStatement> getReturnStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptReturnStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptThrowStatement> getThrowStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptThrowStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptTryStatement> getTryStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTryStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptTypeAliasDeclaration> getTypeAliasDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTypeAliasDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptVariableStatement> getVariableStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptVariableStatement.class);
    }

    /**
     * Like the others, returns an empty list when no with statement is a direct child, so a clause
     * with no statements at all yields empty lists from every getter.
     */
    @Override
    @NotNull
    public List<JavaScriptWithStatement> getWithStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptWithStatement.class);
    }
}
