/*
 * Supplies shared behaviour for enum declaration elements, which are built from a parsed syntax
 * node or from a stored stub, and chooses their icon. The icon depends on the type of the file
 * that contains the declaration, so enums in extended TypeScript files look different from the
 * rest.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.stub.JavaScriptEnumDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptEnumDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Enum 声明
 *
 */
public abstract class EnumDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptEnumDeclarationStub> implements
        JavaScriptEnumDeclaration {
    private static final long serialVersionUID = -5411916107088974053L;

    /**
     * 构造方法
     *
     * @param node ASTNode
     */
    public EnumDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * 构造方法
     *
     * @param stub   JavaScriptEnumDeclarationStub
     * @param nodeType JavaScriptEnumDeclarationElementType
     */
    public EnumDeclarationMixin(JavaScriptEnumDeclarationStub stub, JavaScriptEnumDeclarationElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public Icon getIcon(int flags) {
        FileType fileType = getContainingFile().getFileType();
        // Only the extended TypeScript file type gets the extended enum icon. Every other file
        // type, including plain TypeScript, falls through to the default enum icon; flags play no
        // part.
        if (ExtendTypeScriptFileType.INSTANCE.equals(fileType)) {
            return AceJavaScriptIcons.EXTEND_TYPESCRIPT_ENUM;
        }
        return AceJavaScriptIcons.TYPESCRIPT_ENUM;
    }
}
