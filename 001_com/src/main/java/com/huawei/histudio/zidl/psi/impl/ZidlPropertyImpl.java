/*
 * PSI of a method parameter: the name is read from its IDENT child and the type text from its TYPE
 * child, and renaming swaps the text of the IDENT leaf in place.
 */
package com.huawei.histudio.zidl.psi.impl;

import com.huawei.histudio.zidl.psi.ZidlProperty;
import com.huawei.histudio.zidl.psi.ZidlTypes;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A method parameter, "[in] Type name".
 */
public class ZidlPropertyImpl extends ASTWrapperPsiElement implements ZidlProperty {
    public ZidlPropertyImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    private PsiElement nameIdentifier() {
        // Takes the first direct IDENT child as the name; identifiers inside the TYPE node are not
        // direct children, so they are not matched here.
        return findChildByType(ZidlTypes.IDENT);
    }

    @Nullable
    @Override
    public String getKey() {
        PsiElement name = nameIdentifier();
        return name != null ? name.getText() : null;
    }

    @Nullable
    @Override
    public String getValue() {
        PsiElement type = findChildByType(ZidlTypes.TYPE);
        return type != null ? type.getText() : null;
    }

    /**
     * The name and the key are the same value, so renaming and key lookup agree.
     */
    @Override
    public String getName() {
        return getKey();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        PsiElement identifier = nameIdentifier();
        // Renames only when the name is a leaf; otherwise nothing changes, but this element is
        // still returned.
        if (identifier instanceof LeafPsiElement) {
            ((LeafPsiElement) identifier).replaceWithText(name);
        }
        return this;
    }
}
