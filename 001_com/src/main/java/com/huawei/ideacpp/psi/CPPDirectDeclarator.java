/*
 * PSI node for a direct declarator, with an optional name given as an id expression and optional
 * attributes. Array suffixes, parameter lists with qualifiers, identifier lists and trailing
 * return types are lists, because each may occur several times.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPDirectDeclarator extends CPPInitDeclaratorLike {
    @Nullable
    CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

    @NotNull
    List<CPPDirectDeclaratorArray> getDirectDeclaratorArrayList();

    @Nullable
    CPPIdExpression getIdExpression();

    @NotNull
    List<CPPIdentifierList> getIdentifierListList();

    @NotNull
    List<CPPParametersAndQualifiers> getParametersAndQualifiersList();

    @NotNull
    List<CPPTrailingReturnType> getTrailingReturnTypeList();
}
