/*
 * Computes the target type of a functional-style conversion by checking the possible type children
 * in a fixed priority: builtin type first, then named type, then decltype specifier. The first one
 * present is converted to a CPPType, and null is returned when none of them exists.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionalConversionExpression;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class CPPFunctionalConversionExpressionMixin extends ASTWrapperPsiElement
  implements CPPFunctionalConversionExpression {

  public CPPFunctionalConversionExpressionMixin(@NotNull final ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    // If more than one type child were present, the earlier check wins, so the order of these
    // tests decides the result.
    final CPPBuiltinType builtinType = getBuiltinType();
    if (builtinType != null) {
      return BuiltinType.fromType(builtinType);
    }
    final CPPNamedType namedType = getNamedType();
    if (namedType != null) {
      return namedType.asType();
    }
    final CPPDecltypeSpecifier decltypeSpecifier = getDecltypeSpecifier();
    if (decltypeSpecifier != null) {
      return decltypeSpecifier.asType();
    }
    return null;
  }
}
