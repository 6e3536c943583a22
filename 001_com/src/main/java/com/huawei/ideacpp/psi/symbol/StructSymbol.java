/*
 * Symbol for a struct specifier, hashed and compared by its PSI element, with a type-specific hash
 * prefix.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPStructSpecifier;

public class StructSymbol extends Symbol implements ForwardDeclarableSymbol {

  public StructSymbol(CPPStructSpecifier psi) {
    super(psi);
  }

  @Override
  public int hashCode() {
    return "StructSymbol#".hashCode() + getPsi().hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof StructSymbol)) {
      return false;
    }

    StructSymbol other = (StructSymbol) o;
    return getPsi().equals(other.getPsi());
  }

  @Override
  public boolean isForwardDeclaration() {
    // Treated as a forward declaration whenever the specifier's PSI element carries a reference.
    return getPsi().getReference() != null;
  }
}
