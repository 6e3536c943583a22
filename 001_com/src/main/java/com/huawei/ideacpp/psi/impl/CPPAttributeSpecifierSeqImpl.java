/*
 * Implements CPPAttributeSpecifierSeq over CPPAttributeSpecifierSeqMixin. It splits the node's
 * direct children into three typed lists: legacy attribute specifiers, attribute specifiers and
 * alignment specifiers. Each list is rebuilt from the tree on every call, with children kept in
 * document order and children of other kinds skipped.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAlignmentSpecifier;
import com.huawei.ideacpp.psi.CPPAttributeSpecifier;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPLegacyAttributeSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPAttributeSpecifierSeqMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPAttributeSpecifierSeqImpl extends CPPAttributeSpecifierSeqMixin implements CPPAttributeSpecifierSeq {

  public CPPAttributeSpecifierSeqImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPLegacyAttributeSpecifier> getLegacyAttributeSpecifierList() {
    // Holds only the direct CPPLegacyAttributeSpecifier children. The list is empty rather than
    // null when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPLegacyAttributeSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPAttributeSpecifier> getAttributeSpecifierList() {
    // The filter is an instanceof check, so a child implementing more than one of these interfaces
    // would show up in each matching list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttributeSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPAlignmentSpecifier> getAlignmentSpecifierList() {
    // Returns an empty list, not null, when the sequence has no direct alignment specifier child.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAlignmentSpecifier.class);
  }

}
