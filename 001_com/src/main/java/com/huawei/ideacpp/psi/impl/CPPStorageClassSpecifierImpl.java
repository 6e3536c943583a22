/*
 * Binds a storage-class specifier node of the syntax tree to its typed interface; it defines no
 * accessors of its own and takes all behaviour from its mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPStorageClassSpecifierMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPStorageClassSpecifierImpl extends CPPStorageClassSpecifierMixin implements CPPStorageClassSpecifier {

  public CPPStorageClassSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

}
