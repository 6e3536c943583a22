/*
 * Extends a function signature with the type of the object a member function is called on.
 * tryExtractInvocant wraps a plain FunctionType for an element found inside a struct, or for a
 * definition whose containing struct is known, and makes the invocant const when the function is
 * const. Instantiation, exact comparison and matching all handle the invocant first and then defer
 * to FunctionType.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents the type of a Method
 */
public class MethodType extends FunctionType {

    @NotNull
    CPPType invocantType;

    protected MethodType(@NotNull CPPType invocantType,
                         @Nullable CPPType returnType,
                         @NotNull List<CPPType> parameterTypes,
                         @NotNull List<String> parameterTypeNames,
                         @NotNull List<String> parameterNames,
                         boolean hasVarargs) {
        super(returnType, parameterTypes, parameterTypeNames, parameterNames, hasVarargs);
        this.invocantType = invocantType;
    }

    /**
     * The enclosing struct specifier in the PSI tree takes priority over the definition's
     * containing struct, which covers member functions defined outside their class body. If
     * neither yields a type, the input is returned unchanged.
     */
    public static FunctionType tryExtractInvocant(FunctionType type, PsiElement element) {
        boolean hasMakeConst = element instanceof Functionish && ((Functionish) element).isConst();
        CPPStructSpecifier struct = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class);
        if (struct != null) {
            CPPType structType = struct.asType();
            if (structType != null) {
                return type.withInvocantType(hasMakeConst ? structType.makeConst() : structType);
            }
        }
        if (element instanceof FunctionishDefinition) {
            StructSpecifierLike containingStruct = ((FunctionishDefinition) element).getContainingStruct();
            CPPType structType = containingStruct == null ? null : containingStruct.getUnderlyingStructSpecifier().asType();
            if (structType != null) {
                return type.withInvocantType(hasMakeConst ? structType.makeConst() : structType);
            }
        }
        return type;
    }

    public CPPType getInvocantType() {
        return invocantType;
    }

    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments) {
        CPPType type = super.instantiate(typeArguments);
        // The signature is instantiated by the superclass and then rewrapped with an instantiated
        // invocant, so template parameters in both are substituted with the same map.
        return type instanceof FunctionType ? ((FunctionType) type).withInvocantType(invocantType.instantiate(typeArguments)) : null;
    }

    @Override
    public boolean isExactly(CPPType other) {
        // A method type is never exactly equal to a plain function type, even when their
        // signatures agree.
        if (!(other instanceof MethodType)) {
            return false;
        }
        if (!this.invocantType.isExactly(((MethodType) other).invocantType)) {
            return false;
        }
        return super.isExactly(other);
    }

    @Override
    public boolean match(CPPType other, Map<PsiElement, CPPType> deducedTypes) {
        if (!(other instanceof MethodType)) {
            return false;
        }
        // The invocant is matched before the signature, so deductions it makes are already present
        // when the parameters and return type are matched.
        if (!this.invocantType.match(((MethodType) other).invocantType, deducedTypes)) {
            return false;
        }
        return super.match(other, deducedTypes);
    }
}
