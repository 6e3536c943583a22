/*
 * Gives interface declarations an icon chosen by the type of their containing file. Construction
 * works from either an AST node or a stub with its interface element type. Naming and the other
 * shared behaviour are inherited from the stub-based base class.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.stub.JavaScriptInterfaceDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptInterfaceDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class InterfaceDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptInterfaceDeclarationStub>
        implements JavaScriptInterfaceDeclaration {

    private static final long serialVersionUID = -7397036435656251737L;

    public InterfaceDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The stub constructor takes the interface-specific element type, so this class can only be
     * rebuilt from interface declaration stubs.
     */
    public InterfaceDeclarationMixin(JavaScriptInterfaceDeclarationStub stub, JavaScriptInterfaceDeclarationElementType type) {
        super(stub, type);
    }

    @Override
    public Icon getIcon(int flags) {
        // Extend-TypeScript files map to the extend interface icon; every other file type,
        // whatever the flags, maps to the TypeScript interface icon.
        FileType fileType = this.getContainingFile().getFileType();
        if (ExtendTypeScriptFileType.INSTANCE.equals(fileType)) {
            return AceJavaScriptIcons.EXTEND_TYPESCRIPT_INTERFACE;
        }
        return AceJavaScriptIcons.TYPESCRIPT_INTERFACE;
    }
}
