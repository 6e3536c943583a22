/*
 * Gives a struct specifier typed access to its name parts, base clause, attributes and body. Its
 * other behaviour comes from its base class. It can be built from a parsed node or from a stub and
 * its element type. Getters scan direct children on each call.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPStructSpecifierMixin;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStructSpecifierImpl extends CPPStructSpecifierMixin implements CPPStructSpecifier {

  public CPPStructSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from a stub; the getters below still read PSI children rather than stub
   * data.
   */
  public CPPStructSpecifierImpl(CPPStructSpecifierStub stub, CPPStructSpecifierElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  @Nullable
  public CPPStructBody getStructBody() {
    // Null when there is no body child, so callers must check before reading members.
    return PsiTreeUtil.getChildOfType(this, CPPStructBody.class);
  }

  @Override
  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
    // Returns every simple template id child in source order, or an empty list when there are
    // none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
  }

  @Override
  @Nullable
  public CPPBaseClause getBaseClause() {
    // Returns the first base clause child, or null when none is written.
    return PsiTreeUtil.getChildOfType(this, CPPBaseClause.class);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    // All identifier children are returned in source order, so a specifier holding two identifier
    // nodes gives a list of two; callers must not assume the list holds at most one.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

}
