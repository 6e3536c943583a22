/*
 * Gives module declarations a name taken from their identifier path instead of the base class
 * rule. The icon depends on the containing file type. The name is read from the AST node, so
 * asking for it on a stub-backed element needs the tree.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.stub.JavaScriptModuleDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptModuleDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class ModuleDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptModuleDeclarationStub>
        implements JavaScriptModuleDeclaration {

    private static final long serialVersionUID = 3785994419000858312L;

    public ModuleDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    public ModuleDeclarationMixin(JavaScriptModuleDeclarationStub stub, JavaScriptModuleDeclarationElementType type) {
        super(stub, type);
    }

    @Override
    public String getName() {
        // Name is the identifier path text, with escaped spaces unescaped
        ASTNode keyNodeIdentifier = this.getNode().findChildByType(JavaScriptTypes.IDENTIFIER_PATH);
        // The full text of the path node is used, not only its first identifier. A missing path
        // child yields an empty string, never null, so callers can compare or display the name
        // without a null check.
        if (keyNodeIdentifier != null) {
            return keyNodeIdentifier.getText().replaceAll("\\\\ ", " ");
        }
        return "";
    }

    @Override
    public Icon getIcon(int flags) {
        // Only extend-TypeScript files get the extend module icon; all other file types get the
        // TypeScript module icon.
        FileType fileType = this.getContainingFile().getFileType();
        if (ExtendTypeScriptFileType.INSTANCE.equals(fileType)) {
            return AceJavaScriptIcons.EXTEND_TYPESCRIPT_MODULE;
        }
        return AceJavaScriptIcons.TYPESCRIPT_MODULE;
    }
}
