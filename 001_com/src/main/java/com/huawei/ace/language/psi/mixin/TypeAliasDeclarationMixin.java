/*
 * Gives type alias declarations an icon chosen by their containing file's type. Each element is
 * built from an AST node or from a stub with the type-alias element type. Naming and the other
 * shared behaviour come from the stub-based base class.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.stub.JavaScriptTypeAliasDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptTypeAliasDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TypeAliasDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptTypeAliasDeclarationStub>
        implements JavaScriptTypeAliasDeclaration {

    public TypeAliasDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Bound to the type-alias element type, so only type-alias stubs can produce this element.
     */
    public TypeAliasDeclarationMixin(JavaScriptTypeAliasDeclarationStub stub, JavaScriptTypeAliasDeclarationElementType type) {
        super(stub, type);
    }

    @Nullable
    @Override
    public Icon getIcon(int flags) {
        // Extend-TypeScript files map to the extend alias icon; every other file type maps to the
        // TypeScript alias icon, regardless of flags.
        FileType fileType = this.getContainingFile().getFileType();
        if (ExtendTypeScriptFileType.INSTANCE.equals(fileType)) {
            return AceJavaScriptIcons.EXTEND_TYPESCRIPT_ALIAS;
        }
        return AceJavaScriptIcons.TYPESCRIPT_ALIAS;
    }
}
