/*
 * Default symbol wrapping a SymbolicElement, from which names and display text are derived on
 * demand. Equality and hashing depend only on the wrapped element, and equals requires the exact
 * same class, so a plain Symbol never equals a subclass instance.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Symbol implements ISymbol {
  private SymbolicElement psi;
  private SymbolKind kind;

  public Symbol(SymbolicElement psi) {
    // The kind is read once here, so later changes on the element are not reflected.
    this.kind = psi.getSymbolKind();
    this.psi = psi;
  }

  public static List<ISymbol> listFrom(ISymbol symbol) {
    // The ArrayList stays mutable, unlike a singleton list.
    List<ISymbol> l = new ArrayList<>();
    l.add(symbol);
    return l;
  }

  @Override
  public @NotNull PsiElement getPsi() {
    return this.psi;
  }

  @Override
  public @NotNull SymbolKind getKind() {
    return this.kind;
  }

  @Override
  public @Nullable CPPName getCPPName() {
    return this.psi instanceof CPPNamedElement ? ((CPPNamedElement) this.psi).getCPPName() : null;
  }

  @Override
  public @Nullable CPPRootName getRootName() {
    if (!(this.psi instanceof CPPNamedElement)) {
      return null;
    }

    CPPName name = ((CPPNamedElement) this.psi).getCPPName();
    CPPRootName root = ((CPPPsiElement) this.psi).getNamespace();
    // Prefixes the element's own name with the root name of its namespace.
    return root.concat(name);
  }

  @Override
  public String present() {
    if (this.psi instanceof NavigatablePsiElement) {
      ItemPresentation present = ((NavigatablePsiElement) this.psi).getPresentation();
      if (present != null) {
        return present.getPresentableText();
      }
    }

    CPPName name = getCPPName();
    // Falls back to the simple name, and to an empty string for elements without a CPPName.
    return name == null ? "" : name.getSimpleName();
  }

  @Override
  public int hashCode() {
    return ("Symbol#").hashCode() + getPsi().hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    if (!(o instanceof Symbol)) {
      return false;
    }

    Symbol other = (Symbol) o;
    return psi.equals(other.psi);
  }
}
