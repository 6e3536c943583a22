/*
 * Implements CPPClassOrDecltype over CPPClassOrDecltypeMixin. It adds a single accessor for an
 * optional decltype specifier child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPClassOrDecltypeMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPClassOrDecltypeImpl extends CPPClassOrDecltypeMixin implements CPPClassOrDecltype {

  public CPPClassOrDecltypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPDecltypeSpecifier getDecltypeSpecifier() {
    // Scans only direct children and returns the first CPPDecltypeSpecifier, or null when the node
    // holds no such child, so callers must handle the null case.
    return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
  }

}
