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
 * PSI node for a module declaration. Declaration types that have stubs are read through
 * getStubChildrenOfTypeAsList, and statement types only through the AST. Every list holds direct
 * children only, and is empty rather than null when there are none.
 */
public class JavaScriptModuleDeclarationImpl extends ModuleDeclarationMixin implements JavaScriptModuleDeclaration {
    /**
     * Built by the parser from an AST node once the file's tree is loaded.
     */
    public JavaScriptModuleDeclarationImpl(@NotNull final ASTNode INode) {
        super(INode);
    }

    /**
     * Built from an index stub, so the element can exist before the file's AST is loaded.
     */
    public JavaScriptModuleDeclarationImpl(final JavaScriptModuleDeclarationStub stub,
                                           final JavaScriptModuleDeclarationElementType nodeType) {
        super(stub, nodeType);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitModuleDeclaration(this);
    }

    /**
     * Our own visitors are routed to visitModuleDeclaration. Any other PsiElementVisitor gets the
     * superclass handling, so generic tree walkers still reach this node.
     */
    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    @Override
    public List<JavaScriptComponentStatement> getComponentStatementList() {
        // Reads from the stub when one is present, which avoids loading the AST. This only finds
        // children whose type is itself stub-based. If that type stops having a stub, switch this
        // to getChildrenOfTypeAsList, or a stub-backed module will report no children.
        List<JavaScriptComponentStatement> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptComponentStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptAmbientDeclaration> getAmbientDeclarationList() {
        // Ambient declarations are read from the AST, so calling this on a stub-backed element
        // loads the full tree.
        List<JavaScriptAmbientDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAmbientDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptAsyncFunctionDeclaration> getAsyncFunctionDeclarationList() {
        List<JavaScriptAsyncFunctionDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptAsyncFunctionDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptAsyncGeneratorDeclaration> getAsyncGeneratorDeclarationList() {
        List<JavaScriptAsyncGeneratorDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptAsyncGeneratorDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptBlockStatement> getBlockStatementList() {
        // Only blocks directly under the module are returned. A block nested inside an if or try
        // statement is not.
        List<JavaScriptBlockStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBlockStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptBreakStatement> getBreakStatementList() {
        // Like the other statement lists, this sees direct children only, so a break inside a loop
        // body does not appear here.
        List<JavaScriptBreakStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptBreakableStatement> getBreakableStatementList() {
        List<JavaScriptBreakableStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakableStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptClassDeclaration> getClassDeclarationList() {
        List<JavaScriptClassDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptClassDeclaration.class);
        return list;    }

    @NotNull
    @Override
    public List<JavaScriptComponentFunction> getComponentFunctionList() {
        List<JavaScriptComponentFunction> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptComponentFunction.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptComponentMethod> getComponentMethodList() {
        List<JavaScriptComponentMethod> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptComponentMethod.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptContinueStatement> getContinueStatementList() {
        List<JavaScriptContinueStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptContinueStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptDebuggerStatement> getDebuggerStatementList() {
        List<JavaScriptDebuggerStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDebuggerStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptEmptyStatement> getEmptyStatementList() {
        List<JavaScriptEmptyStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEmptyStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptEnumDeclaration> getEnumDeclarationList() {
        List<JavaScriptEnumDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptEnumDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptExportDeclaration> getExportDeclarationList() {
        List<JavaScriptExportDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExportDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptExpressionStatement> getExpressionStatementList() {
        List<JavaScriptExpressionStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpressionStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptFunctionDeclaration> getFunctionDeclarationList() {
        List<JavaScriptFunctionDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptFunctionDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptFunctionXDeclaration> getFunctionXDeclarationList() {
        List<JavaScriptFunctionXDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptFunctionXDeclaration.class);
        return list;
    }

    @Nullable
    @Override
    public JavaScriptIdentifierPath getIdentifierPath() {
        // Returns the first direct identifier-path child, or null when the declaration has none,
        // for example while the name is still incomplete.
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierPath.class);
    }

    @NotNull
    @Override
    public List<JavaScriptIfStatement> getIfStatementList() {
        List<JavaScriptIfStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIfStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptImportAliasDeclaration> getImportAliasDeclarationList() {
        List<JavaScriptImportAliasDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportAliasDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptImportDeclaration> getImportDeclarationList() {
        List<JavaScriptImportDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptInterfaceDeclaration> getInterfaceDeclarationList() {
        List<JavaScriptInterfaceDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptInterfaceDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptLabelledStatement> getLabelledStatementList() {
        List<JavaScriptLabelledStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptLabelledStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptModuleDeclaration> getModuleDeclarationList() {
        // Lists modules nested directly in this one. Deeper modules have to be reached through
        // each child's own list.
        List<JavaScriptModuleDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptModuleDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptNamespaceDeclaration> getNamespaceDeclarationList() {
        List<JavaScriptNamespaceDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptNamespaceDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptReturnStatement> getReturnStatementList() {
        List<JavaScriptReturnStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptReturnStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptThrowStatement> getThrowStatementList() {
        List<JavaScriptThrowStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptThrowStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptTryStatement> getTryStatementList() {
        List<JavaScriptTryStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTryStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptTypeAliasDeclaration> getTypeAliasDeclarationList() {
        List<JavaScriptTypeAliasDeclaration> list = PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptTypeAliasDeclaration.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptVariableStatement> getVariableStatementList() {
        // Variable statements come from the AST, not the stub, so they cost a tree load on
        // stub-backed elements.
        List<JavaScriptVariableStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptVariableStatement.class);
        return list;
    }

    @NotNull
    @Override
    public List<JavaScriptWithStatement> getWithStatementList() {
        List<JavaScriptWithStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptWithStatement.class);
        return list;
    }
}
