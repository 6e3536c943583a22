/*
 * Gives the parse-tree node for an else branch its typed API: visitor dispatch plus one lookup for
 * each kind of statement or declaration that can sit directly under it. The node keeps no state of
 * its own. Every getter reads the wrapped syntax tree on each call and returns the first direct
 * child of the requested type, or null. The getters are independent of one another, so a caller
 * that needs to know what the branch holds tries them in turn and uses the one that is non-null.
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
import com.huawei.ace.language.psi.JavaScriptElsePart;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All state lives in the superclass's wrapped AST node, so any edit to the tree is seen by the
 * next getter call without any refresh.
 */
public class JavaScriptElsePartImpl extends JavaScriptPsiElementImpl implements JavaScriptElsePart {
    public JavaScriptElsePartImpl(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Double dispatch: hands this node to the language visitor's else-part callback, which decides
     * whether to go on into the children.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitElsePart(this);
    }

    /**
     * Generic platform walkers call this overload. Only a language visitor is routed to the typed
     * callback and every other visitor gets the base behaviour; without the instanceof test the
     * cast would throw for plain visitors.
     */
    public void accept(final @NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Looks only at direct children, skipping whitespace and comment leaves because they are not
     * of this type; statements nested deeper are never returned.
     */
    @Nullable
    public JavaScriptComponentStatement getComponentStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptComponentStatement.class);
    }

    @Nullable
    public JavaScriptAmbientDeclaration getAmbientDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAmbientDeclaration.class);
    }

    @Nullable
    public JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncFunctionDeclaration.class);
    }

    @Nullable
    public JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncGeneratorDeclaration.class);
    }

    /**
     * A braced branch such as else { return x; } is found here. The return inside it is a child of
     * the block, not of this node, so getReturnStatement on this node gives null for that input.
     */
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @Nullable
    public JavaScriptBreakStatement getBreakStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBreakStatement.class);
    }

    /**
     * The lookup tests with instanceof, so it matches any child whose class implements this
     * interface, not one exact node type.
     */
    @Nullable
    public JavaScriptBreakableStatement getBreakableStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBreakableStatement.class);
    }

    @Nullable
    public JavaScriptClassDeclaration getClassDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptClassDeclaration.class);
    }

    @Nullable
    public JavaScriptContinueStatement getContinueStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptContinueStatement.class);
    }

    @Nullable
    public JavaScriptDebuggerStatement getDebuggerStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDebuggerStatement.class);
    }

    /**
     * An else followed by a lone semicolon yields a child here. That differs from a branch with no
     * child at all, where every getter gives null.
     */
    @Nullable
    public JavaScriptEmptyStatement getEmptyStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptEmptyStatement.class);
    }

    @Nullable
    public JavaScriptEnumDeclaration getEnumDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptEnumDeclaration.class);
    }

    @Nullable
    public JavaScriptExpressionStatement getExpressionStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpressionStatement.class);
    }

    @Nullable
    public JavaScriptFunctionDeclaration getFunctionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionDeclaration.class);
    }

    @Nullable
    public JavaScriptFunctionXDeclaration getFunctionXDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionXDeclaration.class);
    }

    /**
     * Each call is a fresh linear scan of the children, so a caller that checks many getters pays
     * one scan per getter.
     */
    @Nullable
    public JavaScriptIfStatement getIfStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIfStatement.class);
    }

    @Nullable
    public JavaScriptImportAliasDeclaration getImportAliasDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptImportAliasDeclaration.class);
    }

    @Nullable
    public JavaScriptInterfaceDeclaration getInterfaceDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptInterfaceDeclaration.class);
    }

    @Nullable
    public JavaScriptLabelledStatement getLabelledStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptLabelledStatement.class);
    }

    @Nullable
    public JavaScriptModuleDeclaration getModuleDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptModuleDeclaration.class);
    }

    @Nullable
    public JavaScriptNamespaceDeclaration getNamespaceDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptNamespaceDeclaration.class);
    }

    @Nullable
    public JavaScriptReturnStatement getReturnStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptReturnStatement.class);
    }

    @Nullable
    public JavaScriptThrowStatement getThrowStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptThrowStatement.class);
    }

    @Nullable
    public JavaScriptTryStatement getTryStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTryStatement.class);
    }

    @Nullable
    public JavaScriptTypeAliasDeclaration getTypeAliasDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAliasDeclaration.class);
    }

    @Nullable
    public JavaScriptVariableStatement getVariableStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptVariableStatement.class);
    }

    @Nullable
    public JavaScriptWithStatement getWithStatement() {
        // If the branch holds none of the listed kinds, every getter returns null, and nothing
        // here reports that case.
        return PsiTreeUtil.getChildOfType(this, JavaScriptWithStatement.class);
    }
}
