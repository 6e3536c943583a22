/*
 * Handles namespace declarations: reading the name, renaming and choosing an icon. getName returns
 * the whole identifier-path text, while setName replaces only the first identifier in that path.
 * Reading and renaming therefore work at different granularity. Icons are the same module icons
 * that module declarations use, chosen by the containing file's type.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIdentifierPath;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.stub.JavaScriptNamespaceDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptNamespaceDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class NamespaceDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptNamespaceDeclarationStub>
        implements JavaScriptNamespaceDeclaration {

    public NamespaceDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    public NamespaceDeclarationMixin(JavaScriptNamespaceDeclarationStub stub, JavaScriptNamespaceDeclarationElementType type) {
        super(stub, type);
    }

    @Override
    public PsiElement setName(@NotNull String newName) throws IncorrectOperationException {
        // Renames the first identifier of the namespace path, if any
        JavaScriptIdentifierName newElement = Optional.ofNullable(PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierPath.class))
                .map(JavaScriptIdentifierPath::getIdentifierNameList)
                .orElse(new ArrayList<>()).stream()
                .findFirst()
                .orElse(null);
        // A missing path child turns into an empty list, so no first identifier exists. In that
        // case the element itself is returned without any change and without throwing. When a path
        // has several identifiers, only the first is renamed and the rest of the path text stays
        // as written.
        return newElement != null ? newElement.setName(newName) : this;
    }

    @Override
    public String getName() {
        // Overrides the base naming so the whole path text is the name, with backslash-space pairs
        // turned into spaces; text `a\ b` becomes `a b`. A missing path gives an empty string.
        ASTNode nodeIdentifier = this.getNode().findChildByType(JavaScriptTypes.IDENTIFIER_PATH);
        if (nodeIdentifier != null) {
            return nodeIdentifier.getText().replaceAll("\\\\ ", " ");
        }
        return "";
    }

    @Override
    public Icon getIcon(int flags) {
        // Extend-TypeScript files map to the extend module icon and any other file type to the
        // TypeScript module icon, matching module declarations.
        FileType type = this.getContainingFile().getFileType();
        if (ExtendTypeScriptFileType.INSTANCE.equals(type)) {
            return AceJavaScriptIcons.EXTEND_TYPESCRIPT_MODULE;
        }
        return AceJavaScriptIcons.TYPESCRIPT_MODULE;
    }
}
