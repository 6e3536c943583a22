/*
 * Gives imported binding elements, created from a syntax node or a stub, the platform's property
 * node icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.stub.JavaScriptImportedBindingStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class ImportedBindingMixin extends StubBasedNamedPsiElementBase<JavaScriptImportedBindingStub> implements JavaScriptImportedBinding {
    private static final long serialVersionUID = 4894556567805152654L;

    public ImportedBindingMixin(@NotNull ASTNode node) {
        super(node);
    }

    public ImportedBindingMixin(@NotNull JavaScriptImportedBindingStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * Flags and file type are ignored, so imported bindings share the property icon also returned
     * for export specifiers.
     */
    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Property;
    }
}
