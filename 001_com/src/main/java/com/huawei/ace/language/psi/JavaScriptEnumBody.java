/*
 * An enum body wrapping one member list, which is never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptEnumBody extends JavaScriptPsiElement {

  @NotNull
  JavaScriptEnumMemberList getEnumMemberList();

}
