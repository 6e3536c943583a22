/*
 * Pointer operator element that turns a base type into the type a declarator's pointer or
 * reference operator produces.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.huawei.ideacpp.psi.query.PointerOperatorOperations;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPPointerOperatorMixin extends ASTWrapperPsiElement implements CPPPointerOperator {
    public CPPPointerOperatorMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType applyToType(CPPType type) {
        // Applies the steps in a fixed order: '*' wraps the type in a pointer, then '&' makes an
        // lvalue reference, then '&&' makes an rvalue reference, and finally any cv-qualifiers are
        // applied, so for int and '* const' the result is a const pointer to int.
        ASTNode node = getNode();
        if (node.findChildByType(CPPElementTypes.MULTIPLY) != null) {
            type = new PointerType(type);
        }
        // Reference steps are skipped on a null type, but the pointer wrap above happens even when
        // the type is null.
        if (type != null && node.findChildByType(CPPElementTypes.AND) != null) {
            type = type.makeReference();
        }
        if (type != null && node.findChildByType(CPPElementTypes.LOGICAL_AND) != null) {
            type = type.makeRvalueReference();
        }
        type = PointerOperatorOperations.applyAllToType(type, getTypeQualifierList());
        return type;
    }
}
