/*
 * Represents variable declarations built from an AST node or from a stub with any stub element
 * type. Names come from the shared base class. The platform variable icon is always shown,
 * regardless of file type or flags.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class VariableDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptVariableDeclarationStub>
        implements JavaScriptVariableDeclaration {

    public VariableDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Like the struct declaration, this accepts any stub element type rather than a
     * variable-specific one.
     */
    public VariableDeclarationMixin(@NotNull JavaScriptVariableDeclarationStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Variable;
    }
}
