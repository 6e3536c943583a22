/*
 * Wraps an enum-specifier node and exposes its name parts, optional base, attribute sequence and
 * enumerators as typed children. Instances are built either from an AST node or from a
 * CPPEnumSpecifierStub together with its element type.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPEnumBase;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.mixin.CPPEnumSpecifierMixin;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPEnumSpecifierImpl extends CPPEnumSpecifierMixin implements CPPEnumSpecifier {

  public CPPEnumSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from stub data instead of a node. The getters below still read PSI children
   * through PsiTreeUtil rather than fields of the stub.
   */
  public CPPEnumSpecifierImpl(CPPEnumSpecifierStub stub, CPPEnumSpecifierElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
  }

  /**
   * Enumerators are returned in declaration order, one per direct CPPEnumerator child. An enum
   * with an empty body gives an empty list, not null.
   */
  @Override
  @NotNull
  public List<CPPEnumerator> getEnumeratorList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPEnumerator.class);
  }

  @Override
  @Nullable
  public CPPEnumBase getEnumBase() {
    return PsiTreeUtil.getChildOfType(this, CPPEnumBase.class);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

}
