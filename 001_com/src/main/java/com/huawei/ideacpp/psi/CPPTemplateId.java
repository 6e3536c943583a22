/*
 * Exposes the optional template argument list of a template id.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPTemplateId extends CPPPsiElement {

  @Nullable
  CPPTemplateArgumentList getTemplateArgumentList();
}
