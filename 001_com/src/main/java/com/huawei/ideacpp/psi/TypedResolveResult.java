/*
 * Resolve result that pairs a resolved element with its C++ type and a validity flag, all set in
 * the constructor and held in final fields.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.Nullable;

public class TypedResolveResult implements ResolveResult {

  private final PsiElement element;
  private final CPPType type;
  private final boolean isValid;

  /**
   * No argument is checked: element and type may be null, and isValidResult reports the given flag
   * without inspecting the element.
   */
  public TypedResolveResult(PsiElement element, CPPType type, boolean isValid) {
    this.element = element;
    this.type = type;
    this.isValid = isValid;
  }

  @Nullable
  @Override
  public PsiElement getElement() {
    return element;
  }

  @Override
  public boolean isValidResult() {
    return isValid;
  }

  public CPPType getType() {
    return type;
  }
}
