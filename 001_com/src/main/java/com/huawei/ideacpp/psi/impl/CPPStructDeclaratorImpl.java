/*
 * Gives one struct member declarator typed access to its name, declarator forms, width or value
 * expression, initializer and attributes. It can be built from a parsed node or from a stub and
 * its element type. Every getter scans direct children and returns the first match or null, so
 * several getters may be non-null at once and none is required.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPStructDeclaratorMixin;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStructDeclaratorImpl extends CPPStructDeclaratorMixin implements CPPStructDeclarator {

  public CPPStructDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from a stub; the getters below still read PSI children rather than stub
   * data.
   */
  public CPPStructDeclaratorImpl(CPPStructDeclaratorStub stub, CPPStructDeclaratorElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  @Nullable
  public PsiElement getOctalConstant() {
    // Looks up a token by the OCTAL_CONSTANT element type rather than a PSI interface, returning
    // the first such child or null.
    return findChildByType(CPPElementTypes.OCTAL_CONSTANT);
  }

  @Override
  @Nullable
  public CPPPointerDeclarator getPointerDeclarator() {
    // Pointer, direct and identifier forms are separate lookups; callers wanting the member's name
    // must check each form for null.
    return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
  }

  @Override
  @Nullable
  public CPPIdentifier getIdentifier() {
    return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Returns only the first CPPExpression child; a second expression child would not be returned
    // here.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPDirectDeclarator getDirectDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
  }

  @Override
  @Nullable
  public CPPBracedInitList getBracedInitList() {
    // Null when the declarator has no braced initializer list child.
    return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

}
