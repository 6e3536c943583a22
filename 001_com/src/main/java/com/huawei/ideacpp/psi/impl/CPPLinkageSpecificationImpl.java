/*
 * PSI node for a linkage specification that declares no accessors here and relies on inherited
 * behaviour.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLinkageSpecification;
import com.huawei.ideacpp.psi.mixin.CPPLinkageSpecificationMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPLinkageSpecificationImpl extends CPPLinkageSpecificationMixin implements CPPLinkageSpecification {

  public CPPLinkageSpecificationImpl(@NotNull ASTNode node) {
    super(node);
  }

}
