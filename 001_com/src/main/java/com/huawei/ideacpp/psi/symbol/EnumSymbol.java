/*
 * Symbol for an enum specifier that counts as a forward declaration when it lists no enumerators,
 * compared by its PSI element.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.intellij.psi.PsiElement;

public class EnumSymbol extends Symbol implements ForwardDeclarableSymbol {

  public EnumSymbol(CPPEnumSpecifier psi) {
    super(psi);
  }

  @Override
  public boolean isForwardDeclaration() {
    PsiElement psi = getPsi();
    if (!(psi instanceof CPPEnumSpecifier)) {
      return false;
    }

    return ((CPPEnumSpecifier) psi).getEnumeratorList().isEmpty();
  }

  @Override
  public int hashCode() {
    // The type-specific prefix keeps hashes apart from a plain Symbol over the same element, which
    // equals never matches anyway.
    return ("EnumSymbol#").hashCode() + getPsi().hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof EnumSymbol)) {
      return false;
    }

    EnumSymbol other = (EnumSymbol) o;
    return getPsi().equals(other.getPsi());
  }
}
