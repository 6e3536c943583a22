/*
 * Gives a parsed export statement typed access to the parts it wraps. Each getter scans the
 * element's direct PSI children and returns the first one of the requested interface, or null when
 * there is none; the ETS decorators come back as a list instead. Nothing is cached, so every call
 * re-reads the current tree and sees edits at once. Visitors enter through accept, which sends
 * language-aware visitors to visitExportDeclaration and leaves all others to the base class.
 * Several getters can return non-null at the same time, so callers decide which kind of export
 * this is by checking the getters they care about.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptDecoratorList;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExportAsNameSpaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportAssignment;
import com.huawei.ace.language.psi.JavaScriptExportClause;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no fields of its own; everything it reports is derived from the AST node given to the
 * constructor and that node's children.
 */
public class JavaScriptExportDeclarationImpl extends JavaScriptPsiElementImpl implements JavaScriptExportDeclaration {

    public JavaScriptExportDeclarationImpl(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Typed entry point for double dispatch: a JavaScriptVisitor subclass overrides
     * visitExportDeclaration to handle this node without instanceof checks of its own.
     */
    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitExportDeclaration(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor has visitExportDeclaration, so the cast is guarded by
        // instanceof; a plain platform visitor takes the inherited path instead of failing with a
        // ClassCastException.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    /**
     * This getter and the other single-valued getters below match by instanceof against direct
     * children only. A subtype of the requested interface also counts, and a match nested deeper
     * in the tree is not found. When two children match, the earlier one wins.
     */
    @Nullable
    @Override
    public JavaScriptAmbientDeclaration getAmbientDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAmbientDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncFunctionDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncGeneratorDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptClassDeclaration getClassDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptClassDeclaration.class);
    }

    /**
     * Returns the single decorator-list child, if there is one; any decorator nested inside that
     * list is not a direct child of this element, so it does not show up in getEtsDecoratorList.
     */
    @Nullable
    @Override
    public JavaScriptDecoratorList getDecoratorList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDecoratorList.class);
    }

    @Nullable
    @Override
    public JavaScriptEnumDeclaration getEnumDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptEnumDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptEtsClassDeclaration getEtsClassDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptEtsClassDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
    }

    @Nullable
    @Override
    public JavaScriptExportAsNameSpaceDeclaration getExportAsNameSpaceDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExportAsNameSpaceDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptExportAssignment getExportAssignment() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExportAssignment.class);
    }

    /**
     * The export clause and the from clause are looked up independently; nothing here checks that
     * one comes with the other, so callers must handle either one being null.
     */
    @Nullable
    @Override
    public JavaScriptExportClause getExportClause() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExportClause.class);
    }

    @Nullable
    @Override
    public JavaScriptExportDefaultAssignment getExportDefaultAssignment() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExportDefaultAssignment.class);
    }

    @Nullable
    @Override
    public JavaScriptFromClause getFromClause() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFromClause.class);
    }

    @Nullable
    @Override
    public JavaScriptFunctionDeclaration getFunctionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptFunctionXDeclaration getFunctionXDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionXDeclaration.class);
    }

    /**
     * Finds only an identifier-name child directly under this export, not one inside a nested
     * declaration or clause.
     */
    @Nullable
    @Override
    public JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Nullable
    @Override
    public JavaScriptImportAliasDeclaration getImportAliasDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptImportAliasDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptInterfaceDeclaration getInterfaceDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptInterfaceDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptModuleDeclaration getModuleDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptModuleDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptNamespaceDeclaration getNamespaceDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptNamespaceDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptStructDeclaration getStructDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptStructDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptTypeAliasDeclaration getTypeAliasDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAliasDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptVariableStatement getVariableStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptVariableStatement.class);
    }
}
