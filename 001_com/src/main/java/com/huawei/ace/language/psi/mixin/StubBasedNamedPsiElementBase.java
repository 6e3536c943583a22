/*
 * Shared base for the named, stub-backed PSI elements in this package. Storage of either a stub or
 * an AST node comes from the platform's StubBasedPsiElementBase. Naming, the name identifier, text
 * offset, language and presentation are all delegated to JavaScriptPsiImplUtil, so subclasses
 * share one behaviour unless they override it. Subclasses add their own getIcon and sometimes
 * their own getName or setName. A static helper picks a class icon from a file type.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Package-private, so only classes in this package can extend it.
 */
abstract class StubBasedNamedPsiElementBase<T extends StubElement<?>> extends StubBasedPsiElementBase<T>
        implements JavaScriptNamedElement {

    private static final long serialVersionUID = -5801250059245813718L;

    public StubBasedNamedPsiElementBase(@NotNull T stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    public StubBasedNamedPsiElementBase(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiElement setName(@NotNull String newName) {
        // Subclasses such as the namespace declaration override this, so a rename through them may
        // not reach this helper.
        return JavaScriptPsiImplUtil.setName(this, newName);
    }

    @Override
    public String getName() {
        return JavaScriptPsiImplUtil.getName(this);
    }

    public PsiElement getNameIdentifier() {
        return JavaScriptPsiImplUtil.getNameIdentifier(this);
    }

    @Override
    public int getTextOffset() {
        // Overridden so the offset the platform uses for this element comes from the helper rather
        // than the element's start offset.
        return JavaScriptPsiImplUtil.getTextOffset(this);
    }

    @NotNull
    @Override
    public Language getLanguage() {
        return JavaScriptPsiImplUtil.getLanguage(this);
    }

    public ItemPresentation getPresentation() {
        return JavaScriptPsiImplUtil.getPresentation(this);
    }

    @Override
    public String toString() {
        // Shows the runtime class's simple name with the element type in parentheses; reading
        // getNode may force the AST to be built for a stub-backed element.
        return this.getClass().getSimpleName() + "(" + this.getNode().getElementType() + ")";
    }

    /**
     * TypeScript files get the TypeScript class icon and extend-TypeScript files their own. Any
     * other type, including null, since INSTANCE.equals(null) is false, falls to the JavaScript
     * class icon.
     */
    public static Icon getClassIconByFileType(FileType fileType) {
        if (TypeScriptFileType.INSTANCE.equals(fileType)) {
            return AceJavaScriptIcons.TYPESCRIPT_CLASS;
        } else if (ExtendTypeScriptFileType.INSTANCE.equals(fileType)) {
            return AceJavaScriptIcons.EXTEND_TYPESCRIPT_CLASS;
        }
        return AceJavaScriptIcons.JAVASCRIPT_CLASS;
    }
}
