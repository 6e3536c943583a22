package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.openapi.util.TextRange;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource declared in an element file, as a target of navigation: it stands for the element file and navigates to
 * the entry that declares the resource. The element the reference was resolved from is not kept.
 */
public class ElementResourceWrapper extends ResourceWrapperBase {
    @NotNull
    private final ElementResourceInfo myInfo;

    public ElementResourceWrapper(@NotNull ElementResourceInfo info, @Nullable PsiElement context) {
        super(info.getPsiFile());
        myInfo = info;
    }

    @NotNull
    public ElementResourceInfo getInfo() {
        return myInfo;
    }

    @Override
    public String getName() {
        return myInfo.getResourceItem().getOriginalName();
    }

    @Override
    public PsiElement getNavigationElement() {
        PsiElement declaration = myInfo.getDeclaration();
        return declaration != null ? declaration : getWrappedElement();
    }

    @Override
    public PsiElement getTargetElement() {
        return getNavigationElement();
    }

    @Override
    public int getTextOffset() {
        PsiElement declaration = myInfo.getDeclaration();
        return declaration != null ? declaration.getTextOffset() : 0;
    }

    @Override
    public TextRange getTextRange() {
        PsiElement declaration = myInfo.getDeclaration();
        return declaration != null ? declaration.getTextRange() : super.getTextRange();
    }

    @Override
    public void navigate(boolean requestFocus) {
        PsiElement declaration = myInfo.getDeclaration();
        if (declaration instanceof Navigatable) {
            ((Navigatable) declaration).navigate(requestFocus);
        } else {
            super.navigate(requestFocus);
        }
    }
}
