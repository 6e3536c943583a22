/*
 * Turns a named type node into a CPPType. asType resolves the CPPNamedTypeReference through
 * TypeProvider. When that yields nothing, it falls back to an UnknownType holding the name's text,
 * so an unresolved name still has a type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPNamedTypeReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.UnknownType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNamedTypeMixin extends ASTWrapperPsiElement implements CPPNamedType {

    public CPPNamedTypeMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // The second argument flags whether the source text begins with "::", as in ::std::string.
        return CPPName.fromChildren(getChildren(), getText().startsWith("::"));
    }

    @Override
    public PsiReference getReference() {
        return new CPPNamedTypeReference(this);
    }

    @Override
    public CPPType asType() {
        CPPType type = TypeProvider.resolveTypeUsingReference(getReference());
        if(type == null) {
            final CPPName name = getCPPName();
            // If there is no CPPName either, asType returns null.
            if(name != null) {
                type = new UnknownType(name.toString());
            }
        }
        return type;
    }
}
