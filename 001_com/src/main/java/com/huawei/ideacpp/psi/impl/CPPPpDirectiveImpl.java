/*
 * Gives a preprocessor directive element access to its text and end-of-line tokens, looked up by
 * element type. It can be built from a parsed node or from a stub and its element type.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.mixin.CPPPPDirectiveMixin;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveElementType;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPpDirectiveImpl extends CPPPPDirectiveMixin implements CPPPpDirective {

  public CPPPpDirectiveImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from a stub; the getters below still look up child nodes.
   */
  public CPPPpDirectiveImpl(CPPPPDirectiveStub stub, CPPPPDirectiveElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  @Nullable
  public PsiElement getPpText() {
    // Matches on the PP_TEXT element type rather than a PSI interface, since the text is a token;
    // returns the first such child or null.
    return findChildByType(CPPElementTypes.PP_TEXT);
  }

  @Override
  @Nullable
  public PsiElement getPpEol() {
    // Null when no PP_EOL token is a child of this directive.
    return findChildByType(CPPElementTypes.PP_EOL);
  }

}
