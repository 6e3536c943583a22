/*
 * Marker type for a type qualifier that declares no members; its token types and pointer operator
 * operations come from its two parent interfaces.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.PointerOperatorOperations;
import com.huawei.ideacpp.psi.query.TypeQualifierTokenTypes;

public interface CPPTypeQualifier extends CPPPsiElement, TypeQualifierTokenTypes, PointerOperatorOperations {

}
