/*
 * Marks PSI elements that declare symbols in their enclosing scope and supplies tree walks to
 * gather them. By default a declarator reports the flattened symbols of its direct declarator
 * children, recursing through each child's own getDeclaringSymbols. recurseThrough instead
 * searches breadth-first for the nearest declarators below an element, without entering them.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CurrentScopeSymbolDeclarator extends CPPPsiElement {

  default boolean isFlat() {
    return false;
  }

  default @Nullable PsiElement getPathContributor() {
    return null;
  }

  default @NotNull List<ISymbol> getDeclaringSymbols() {
    CurrentScopeSymbolDeclarator[] children =
        PsiTreeUtil.getChildrenOfType(this, CurrentScopeSymbolDeclarator.class);

    // getChildrenOfType returns null rather than an empty array when no child matches.
    if (children == null) {
      return Collections.emptyList();
    }

    return Arrays.stream(children).
        map(CurrentScopeSymbolDeclarator::getDeclaringSymbols).
        flatMap(Collection::stream).
        collect(Collectors.toList());
  }

  static ArrayList<CurrentScopeSymbolDeclarator> recurseThrough(PsiElement psi) {

    ArrayList<CurrentScopeSymbolDeclarator> results = new ArrayList<>();
    Queue<PsiElement> visit = new LinkedList<>();
    visit.add(psi);

    while (!visit.isEmpty()) {
      PsiElement current = visit.remove();

      // The start element is skipped even if it is a declarator, so its children are always
      // examined.
      if (current != psi && current instanceof CurrentScopeSymbolDeclarator) {
        results.add((CurrentScopeSymbolDeclarator) current);
        continue; // do not look at this one's children
      }

      for (PsiElement child : current.getChildren()) {
        // Children whose node's PSI is not a CPPPsiElement are neither queued nor searched.
        if (!(child.getNode().getPsi() instanceof CPPPsiElement)) {
          continue;
        }

        visit.add(child);
      }
    }

    return results;
  }
}
