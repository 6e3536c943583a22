/*
 * Represents a struct or class type by the declaration it names. Two struct types count as the
 * same when their underlying struct specifiers are equivalent PSI elements. Instantiation wraps
 * the declaration in an InstantiatedPsiElement, merging type arguments if it is already
 * instantiated.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.Map;

public class StructType extends CPPType {
    private final StructSpecifierLike declaration;

    public StructType(StructSpecifierLike declaration) {
        this.declaration = declaration;
    }

    public StructSpecifierLike getDeclaration() {
        return declaration;
    }

    @Override
    public boolean is(CPPType type) {
        if (!(type instanceof StructType)) {
            return false;
        }

        // Compare the underlying struct specifiers
        CPPStructSpecifier fst = declaration.getUnderlyingStructSpecifier();
        CPPStructSpecifier snd = ((StructType) type).declaration.getUnderlyingStructSpecifier();
        // If either side has no underlying specifier the types never count as the same, even when
        // compared with themselves.
        if (fst == null || snd == null) {
            return false;
        }
        // PsiManager equivalence is used because two different PSI objects can stand for the same
        // declaration.
        PsiManager manager = PsiManager.getInstance(fst.getProject());
        return manager.areElementsEquivalent(fst, snd);
    }

    @Override
    public String toString() {
        CPPName name = declaration.getCPPName();
        if (name == null) {
            // Unnamed structs are printed under the name "<anon>".
            name = CPPName.fromSegment("<anon>");
        }

        // Template parameters are appended to the type string to tell apart types sharing a name
        return declaration.getNamespace().concat(name).getSimpleName() +
                declaration.getTemplateParamString() +
                cvString();
    }

    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments) {
        if (declaration instanceof InstantiatedPsiElement) {
            // Already instantiated: merge in the new type arguments
            return new StructType(((InstantiatedPsiElement) declaration).mergeTypeArguments(typeArguments));
        } else {
            // A plain declaration is wrapped for the first time with the given type arguments.
            return new StructType(new InstantiatedPsiElement(declaration, typeArguments));
        }
    }
}
