/*
 * Gives export specifier elements, built from a syntax node or a stub, the platform's property
 * icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.stub.JavaScriptExportSpecifierStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class ExportSpecifierMixin extends StubBasedNamedPsiElementBase<JavaScriptExportSpecifierStub> implements JavaScriptExportSpecifier {
    private static final long serialVersionUID = 4894556567805151524L;

    public ExportSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    public ExportSpecifierMixin(@NotNull JavaScriptExportSpecifierStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * Flags are ignored and the file type is not checked, so the icon never varies. The imported
     * binding elements return this same icon.
     */
    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Property;
    }
}
