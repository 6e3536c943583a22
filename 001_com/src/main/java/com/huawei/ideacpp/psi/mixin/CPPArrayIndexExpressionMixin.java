/*
 * Gives the C++ type of a subscript expression and offers an operator-call reference only when an
 * overloaded operator[] applies. With an overload, the type is that overload's return type.
 * Otherwise the element type comes from whichever operand is a pointer, with the left side checked
 * first and then the indexer. getIndexerExpression feeds both getType and getArguments, and it
 * prefers a braced init list over a plain expression inside the indexer.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPArrayIndexExpression;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPArrayIndexExpressionMixin extends ASTWrapperPsiElement implements OverloadableOperator, CPPArrayIndexExpression {

    public CPPArrayIndexExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        // This covers both a[i] and the equivalent i[a] form: when the left operand is not a
        // pointer, the indexer's type is tried instead, and if neither is a pointer the result is
        // null.
        PointerType type;
        CPPType maybePointerType = getExpression().getType();
        if (maybePointerType instanceof PointerType) {
            type = (PointerType) maybePointerType;
        } else {
            CPPPsiElement indexerExpression = getIndexerExpression();
            if (indexerExpression == null) {
                return null;
            } else {
                maybePointerType = indexerExpression.getType();
                if (maybePointerType instanceof PointerType) {
                    type = (PointerType) maybePointerType;
                } else {
                    return null;
                }
            }
        }
        // Dereferencing yields the element type. For a const array such as const int[3], const is
        // applied again here so that a[0] is typed as const int.
        CPPType dereferencedType = type.dereference();
        if (type instanceof ArrayType && type.isConst()) {
            dereferencedType = dereferencedType.makeConst();
        }
        return dereferencedType;
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("[]");
    }

    @Override
    public PsiElement[] getArguments() {
        // The second slot may be null when the indexer holds neither a braced list nor an
        // expression.
        return new PsiElement[]{getExpression(), getIndexerExpression()};
    }

    @Nullable
    private CPPPsiElement getIndexerExpression() {
        CPPIndexer indexer = getIndexer();
        CPPBracedInitList list = indexer.getBracedInitList();
        if (list != null) {
            return list;
        } else {
            return (CPPPsiElement) PsiTreeUtil.getChildOfType(indexer, CPPExpression.class);
        }
    }

    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        } else {
            return null;
        }
    }

    /**
     * In C++, operator[] can only be overloaded as a member function, so this returns true.
     */
    @Override
    public boolean onlyMember() {
        return true;
    }
}
