/*
 * Folds the three boolean access checks into a single AccessSpecifier value, so callers can switch
 * on one result.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.AccessSpecifier;

import org.jetbrains.annotations.NotNull;

public interface CPPAccessSpecifier extends CPPPsiElement {

  boolean isPublic();

  boolean isProtected();

  boolean isPrivate();

  @NotNull
  default AccessSpecifier getAccessSpecifier() {
    if (isPublic()) {
      return AccessSpecifier.PUBLIC;
    }
    // Public is tested first, so a node answering true to both isPublic and isProtected yields
    // PUBLIC. With both false, the result falls through to PRIVATE without consulting isPrivate.
    return isProtected() ? AccessSpecifier.PROTECTED : AccessSpecifier.PRIVATE;
  }
}
