/*
 * Exposes a C++ attribute's name as its token text, and the raw text of its argument clause with
 * the outer parentheses removed.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttribute;
import com.huawei.ideacpp.psi.CPPAttributeArgumentClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPAttributeMixin extends ASTWrapperPsiElement implements CPPAttribute {
  public CPPAttributeMixin(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  public String getSimpleAttributeName() {
    return getAttributeToken().getText();
  }

  @Override
  @Nullable
  public String getContents() {
    CPPAttributeArgumentClause argumentClause = getAttributeArgumentClause();
    if (argumentClause == null) return null;
    // Only one leading ( and one trailing ) are removed and inner whitespace is kept, so ( x )
    // becomes " x ". The text is not tokenized or unquoted.
    String text = argumentClause.getText();
    // strip the surrounding parentheses of the argument clause
    return StringUtil.trimEnd(StringUtil.trimStart(text, "("), ")");
  }
}
