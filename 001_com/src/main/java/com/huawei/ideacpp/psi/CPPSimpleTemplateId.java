/*
 * Describes a simple template id: the template name is always present, but the template argument
 * list may be missing.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPSimpleTemplateId extends CPPPsiElement {

  @Nullable
  CPPTemplateArgumentList getTemplateArgumentList();

  @NotNull
  CPPTemplateName getTemplateName();

}
