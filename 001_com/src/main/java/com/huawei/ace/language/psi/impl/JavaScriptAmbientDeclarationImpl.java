/*
 * PSI element for an ambient declaration node that exposes the declaration it wraps through one
 * getter per declaration kind, plus the list of decorators attached to it. Each getter scans the
 * node's direct children by Java type on every call, with no caching, so results follow the
 * current tree. Every single-valued getter returns the first matching child or null, and several
 * can be null at once, so callers must check each result. Visitor dispatch follows the same
 * two-step pattern as the other elements: typed visitors reach visitAmbientDeclaration, and others
 * go to the superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAmbientDeclarationImpl extends JavaScriptPsiElementImpl implements JavaScriptAmbientDeclaration {
    public JavaScriptAmbientDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAmbientDeclaration(this);
    }

    /**
     * The instanceof check guards the cast and routes a JavaScriptVisitor to the typed overload,
     * which overload resolution would not pick on its own for a PsiElementVisitor argument.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Only direct children are checked; if more than one matches, the first in tree order wins,
     * and null comes back when there is none.
     */
    @Override
    @Nullable
    public JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncFunctionDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncGeneratorDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptClassDeclaration getClassDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptClassDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptEnumDeclaration getEnumDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptEnumDeclaration.class);
    }

    /**
     * Returns the decorators in tree order; the list is empty, not null, when the declaration has
     * no decorator children.
     */
    @Override
    @NotNull
    public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
    }

    /**
     * Matches by interface, so a child is found only if its PSI class implements
     * JavaScriptFunctionDeclaration; this lookup is independent of getFunctionXDeclaration below.
     */
    @Override
    @Nullable
    public JavaScriptFunctionDeclaration getFunctionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptFunctionXDeclaration getFunctionXDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionXDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptInterfaceDeclaration getInterfaceDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptInterfaceDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptModuleDeclaration getModuleDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptModuleDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptNamespaceDeclaration getNamespaceDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptNamespaceDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptTypeAliasDeclaration getTypeAliasDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAliasDeclaration.class);
    }

    /**
     * Like the other single getters, returns null when no direct child implements
     * JavaScriptVariableStatement, for example when the only declaration child is a class
     * declaration.
     */
    @Override
    @Nullable
    public JavaScriptVariableStatement getVariableStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptVariableStatement.class);
    }
}
