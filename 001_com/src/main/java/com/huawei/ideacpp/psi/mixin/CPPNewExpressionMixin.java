/*
 * Computes the type of a C++ new-expression as a pointer to the allocated type. The allocated type
 * comes from whichever new-clause form is present, with the type-init form checked before the
 * other form. Within a clause, the new-type-id is tried before the type-id. If a piece is missing
 * or cannot be turned into a type, the result is null.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewClauseAll;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNewExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPNewExpression {
    public CPPNewExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        final CPPType allocatedType = extractType();
        // A plain allocation of T yields T*, and an array of T also yields T*. Null passes through
        // unchanged.
        return allocatedType instanceof ArrayType ? new PointerType(((ArrayType) allocatedType).dereference()) :
            allocatedType == null ? null : new PointerType(allocatedType);
    }

    @Nullable
    private CPPType extractType() {
        // Without a new clause, the allocated type cannot be determined.
        final CPPNewClause newClause = getNewClause();
        if (newClause == null) {
            return null;
        }
        final CPPNewClauseTypeInit newClauseTypeInit = newClause.getNewClauseTypeInit();
        // The type-init form takes priority, and newClauseAll is consulted only when it is absent.
        if (newClauseTypeInit != null) {
            final CPPNewTypeId newTypeId = newClauseTypeInit.getNewTypeId();
            final CPPTypeId typeId = newClauseTypeInit.getTypeId();
            return typeFromNewTypeIdOrTypeId(newTypeId, typeId);
        }
        final CPPNewClauseAll newClauseAll = newClause.getNewClauseAll();
        if (newClauseAll != null) {
            final CPPNewTypeId newTypeId = newClauseAll.getNewTypeId();
            final CPPTypeId typeId = newClauseAll.getTypeId();
            return typeFromNewTypeIdOrTypeId(newTypeId, typeId);
        }
        // Reached when neither clause form is present.
        return null;
    }

    @Nullable
    private CPPType typeFromNewTypeIdOrTypeId(final CPPNewTypeId newTypeId, final CPPTypeId typeId) {
        CPPType maybeResult;
        if (newTypeId != null) {
            maybeResult = newTypeId.asType();
            if (maybeResult != null) {
                return maybeResult;
            }
        }

        if (typeId != null) {
            maybeResult = typeId.asType();
            if (maybeResult != null) {
                return maybeResult;
            }
        }

        // Null when both inputs are absent or neither one produces a type.
        return null;
    }
}
