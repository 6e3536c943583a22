/*
 * PSI node for a module declaration that returns its direct children grouped by kind. Each element
 * is built either from a parsed AST node or from an index stub. Declaration-like children are read
 * through the stub tree, so those getters can answer from the stub without parsing the file.
 * Statement-like children are read from the PSI tree only. Visitors reach this node through the
 * two accept overloads, which route JavaScriptVisitor instances to visitModuleDeclaration.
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
import com.huawei.ace.language.psi.JavaScriptIdentifierPath;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.huawei.ace.language.psi.mixin.ModuleDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptModuleDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptModuleDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Child access is split by kind. Getters for declarations that have stubs use
 * getStubChildrenOfTypeAsList, and the others use getChildrenOfTypeAsList, which walks real PSI
 * children. On a stub-backed instance, calling one of the latter forces the AST to load.
 */
public class JavaScriptModuleDeclarationImpl extends ModuleDeclarationMixin implements JavaScriptModuleDeclaration {
    /**
     * Used when the element is created from a freshly parsed tree, so every child getter reads
     * AST-backed PSI.
     */
    public JavaScriptModuleDeclarationImpl(@NotNull final ASTNode INode) {
        super(INode);
    }

    /**
     * Used when the element is rebuilt from the stub index. The stub-based getters can then be
     * served from stub children until something needs the AST.
     */
    public JavaScriptModuleDeclarationImpl(final JavaScriptModuleDeclarationStub stub,
                                           final JavaScriptModuleDeclarationElementType nodeType) {
        super(stub, nodeType);
    }

    /**
     * Double dispatch entry for the language's own visitor, which receives this node typed as a
     * module declaration.
     */
    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitModuleDeclaration(this);
    }

    /**
     * Generic platform visitors that are not JavaScriptVisitor fall back to the inherited visit. A
     * JavaScriptVisitor always lands in visitModuleDeclaration, even when it is passed as a plain
     * PsiElementVisitor.
     */
    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * When a stub is present, the result comes from stub children whose PSI is of the requested
     * type. Otherwise it comes from direct AST children. The list keeps source order and is empty
     * rather than null when nothing matches.
     */
    @NotNull
    @Override
    public List<JavaScriptComponentStatement> getComponentStatementList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptComponentStatement.class);
    }

    /**
     * Only direct children are checked, not nested descendants. For example, an ambient
     * declaration inside a nested block is not returned here, and the result is an empty list when
     * none match.
     */
    @NotNull
    @Override
    public List<JavaScriptAmbientDeclaration> getAmbientDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAmbientDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptAsyncFunctionDeclaration> getAsyncFunctionDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptAsyncFunctionDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptAsyncGeneratorDeclaration> getAsyncGeneratorDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptAsyncGeneratorDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptBlockStatement> getBlockStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBlockStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptBreakStatement> getBreakStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptBreakableStatement> getBreakableStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakableStatement.class);
    }

    /**
     * Class declarations are stub-backed, so this list is available from the index without
     * reparsing the file.
     */
    @NotNull
    @Override
    public List<JavaScriptClassDeclaration> getClassDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptClassDeclaration.class);    }

    @NotNull
    @Override
    public List<JavaScriptComponentFunction> getComponentFunctionList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptComponentFunction.class);
    }

    @NotNull
    @Override
    public List<JavaScriptComponentMethod> getComponentMethodList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptComponentMethod.class);
    }

    @NotNull
    @Override
    public List<JavaScriptContinueStatement> getContinueStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptContinueStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptDebuggerStatement> getDebuggerStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDebuggerStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptEmptyStatement> getEmptyStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEmptyStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptEnumDeclaration> getEnumDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptEnumDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptExportDeclaration> getExportDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExportDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptExpressionStatement> getExpressionStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpressionStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptFunctionDeclaration> getFunctionDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptFunctionDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptFunctionXDeclaration> getFunctionXDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptFunctionXDeclaration.class);
    }

    /**
     * Returns the first direct child of that type, or null when the declaration has none. Callers
     * must handle null.
     */
    @Nullable
    @Override
    public JavaScriptIdentifierPath getIdentifierPath() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierPath.class);
    }

    @NotNull
    @Override
    public List<JavaScriptIfStatement> getIfStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIfStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptImportAliasDeclaration> getImportAliasDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportAliasDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptImportDeclaration> getImportDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptInterfaceDeclaration> getInterfaceDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptInterfaceDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptLabelledStatement> getLabelledStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptLabelledStatement.class);
    }

    /**
     * Nested module declarations are found through the same stub path. Only immediate children are
     * returned, so reaching deeper levels means calling this getter again on each result.
     */
    @NotNull
    @Override
    public List<JavaScriptModuleDeclaration> getModuleDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptModuleDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptNamespaceDeclaration> getNamespaceDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptNamespaceDeclaration.class);
    }

    @NotNull
    @Override
    public List<JavaScriptReturnStatement> getReturnStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptReturnStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptThrowStatement> getThrowStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptThrowStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptTryStatement> getTryStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTryStatement.class);
    }

    /**
     * Type aliases are read from stub children when a stub exists, like the other declaration
     * kinds above.
     */
    @NotNull
    @Override
    public List<JavaScriptTypeAliasDeclaration> getTypeAliasDeclarationList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptTypeAliasDeclaration.class);
    }

    /**
     * Variable statements are not read through the stub tree, so this getter always walks the PSI
     * children and needs the AST.
     */
    @NotNull
    @Override
    public List<JavaScriptVariableStatement> getVariableStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptVariableStatement.class);
    }

    /**
     * Another direct-children-only lookup, returning an empty list when the module has no such
     * statement.
     */
    @NotNull
    @Override
    public List<JavaScriptWithStatement> getWithStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptWithStatement.class);
    }
}
