/*
 * Backs the PSI element for a destructor name, whose text begins with a tilde. The name read from
 * it drops that first character. Renaming builds a fresh destructor id through the element factory
 * and swaps it into the tree, while the structured name comes from the children rather than the
 * text.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin class for {@link CPPDestructorId}.
 */
public abstract class CPPDestructorIdMixin extends ASTWrapperPsiElement
        implements CPPDestructorId, PsiNamedElement, CPPNamedElement {
    public CPPDestructorIdMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        return CPPName.fromChildren(this);
    }

    @Override
    public String getName() {
        // substring(1) drops the first character, which is taken to be the tilde; for the text
        // "~Foo" the result is "Foo".
        return getText().substring(1);
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Stripping a leading tilde makes "Foo" and "~Foo" produce the same new id, because the
        // factory is always given the bare name.
        if (name.startsWith("~")) {
            name = name.substring(1);
        }
        CPPDestructorId destructorId = CPPElementFactory.produceDestructorId(this, name);
        if (destructorId == null) {
            throw new IllegalStateException("Failed to produce DestructorId.");
        }
        // replace returns the element actually inserted, so callers get the new node instead of
        // this one, which has been detached.
        return replace(destructorId);
    }
}
