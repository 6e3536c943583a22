/*
 * Holds the members of an enum body as one non-null list, which may be empty.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptEnumMemberList extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptEnumMember> getEnumMemberList();

}
