/*
 * A constraint node holding one type, which is never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptConstraint extends JavaScriptPsiElement {

  @NotNull
  JavaScriptType getType();

}
