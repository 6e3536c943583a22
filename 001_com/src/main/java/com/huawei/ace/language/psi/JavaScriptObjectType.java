/*
 * Object type node; its member list is null when absent.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptObjectType extends JavaScriptType {

  @Nullable
  JavaScriptTypeMemberList getTypeMemberList();

}
