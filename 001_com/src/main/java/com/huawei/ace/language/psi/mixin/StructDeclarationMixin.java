/*
 * Represents struct declarations built from an AST node or a stub. Naming and presentation come
 * from the shared base class. The icon is always the extend-TypeScript struct icon, whatever the
 * containing file type.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.stub.JavaScriptStructDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class StructDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptStructDeclarationStub>
        implements JavaScriptStructDeclaration {

    public StructDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Accepts any stub element type rather than a struct-specific one, so the caller decides which
     * element type is paired with the stub.
     */
    public StructDeclarationMixin(@NotNull JavaScriptStructDeclarationStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    @Override
    public Icon getIcon(int flags) {
        return AceJavaScriptIcons.EXTEND_TYPESCRIPT_STRUCT;
    }
}
