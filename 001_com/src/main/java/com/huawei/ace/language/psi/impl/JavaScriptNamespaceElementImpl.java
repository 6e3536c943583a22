/*
 * Wraps one namespace-element node of the syntax tree and gives typed access to its children.
 * Visitor dispatch sends a JavaScriptVisitor to visitNamespaceElement and any other
 * PsiElementVisitor to the parent's accept. Each list getter filters the node's direct children by
 * one interface through PsiTreeUtil. Nothing is cached, so every call reads the tree as it is at
 * that moment. Because the filter is an instance test, a child whose class implements several of
 * these interfaces appears in every matching list, and a child implementing none of them appears
 * in no list.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceElement;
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

/**
 * Declares no fields of its own; every getter works only from the children of the node given at
 * construction.
 */
public class JavaScriptNamespaceElementImpl extends JavaScriptPsiElementImpl implements JavaScriptNamespaceElement {

    /**
     * The node is handed unchanged to JavaScriptPsiElementImpl, and the getters below return PSI
     * children found under this node.
     */
    public JavaScriptNamespaceElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The generic accept below calls this typed entry point once it knows the visitor is a
     * JavaScriptVisitor; it makes the single visitNamespaceElement callback and leaves any descent
     * into children to the visitor.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNamespaceElement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instance test chooses the dispatch: a language visitor gets the namespace-specific
        // callback, while a plain PsiElementVisitor, which has no visitNamespaceElement, falls
        // through to the inherited behaviour.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            // Without this branch a generic visitor would receive no callback at all for this
            // element.
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<JavaScriptComponentStatement> getComponentStatementList() {
        // Children are filtered by an instance test and kept in source order; with no match the
        // result is an empty list, never null, as the annotation promises.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptComponentStatement.class);
    }

    /**
     * Only direct children count, so an ambient declaration nested inside a block statement child
     * is not returned here; it is reached only through that block child.
     */
    @Override
    @NotNull
    public List<JavaScriptAmbientDeclaration> getAmbientDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAmbientDeclaration.class);
    }

    /**
     * The lists are independent of each other: a body with two async function declarations and one
     * class declaration yields two entries here and one from getClassDeclarationList, each in
     * source order.
     */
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

    @Override
    @NotNull
    public List<JavaScriptBreakableStatement> getBreakableStatementList() {
        // If a child's class implements both this interface and another one listed here, both
        // getters return that child, so summing list sizes can count one child twice.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakableStatement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptClassDeclaration> getClassDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptClassDeclaration.class);
    }

    @Override
    @NotNull
    public List<JavaScriptComponentFunction> getComponentFunctionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptComponentFunction.class);
    }

    @Override
    @NotNull
    public List<JavaScriptComponentMethod> getComponentMethodList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptComponentMethod.class);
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
    public List<JavaScriptExportDeclaration> getExportDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExportDeclaration.class);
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
     * The name is used as it stands; this getter works like all the others and filters direct
     * children by that one interface.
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
    public List<JavaScriptImportDeclaration> getImportDeclarationList() {
        // Import declarations and import alias declarations are filtered by separate interfaces,
        // so each getter returns only its own kind unless one class implements both.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportDeclaration.class);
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

    /**
     * Nested namespaces show up here only as declaration children, and their contents are not
     * merged into this element's lists, so a walk over every level has to descend through each
     * nested declaration in turn.
     */
    @Override
    @NotNull
    public List<JavaScriptNamespaceDeclaration> getNamespaceDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptNamespaceDeclaration.class);
    }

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
     * Each getter makes its own pass over the children, so calling several getters in a row scans
     * the same children once per call.
     */
    @Override
    @NotNull
    public List<JavaScriptWithStatement> getWithStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptWithStatement.class);
    }
}
