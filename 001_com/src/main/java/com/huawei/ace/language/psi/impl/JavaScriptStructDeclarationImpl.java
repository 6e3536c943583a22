/*
 * Models a struct declaration that can be built from a parsed tree node or from a stub, with
 * shared behaviour inherited from StructDeclarationMixin. It sends visitors to the struct callback
 * and lists the struct's class elements and decorators. Decorators are read through stub children,
 * so they can come from the stub without the full tree, while class elements are read from the
 * tree's children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.StructDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptStructDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptStructDeclarationImpl extends StructDeclarationMixin implements JavaScriptStructDeclaration {

  public JavaScriptStructDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  
  /**
   * Stub-backed constructor, for when the element is rebuilt from stub data instead of from an AST
   * node.
   */
  public JavaScriptStructDeclarationImpl(@NotNull JavaScriptStructDeclarationStub stub,
                                         @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitStructDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
    public List<JavaScriptClassElement> getClassElementList() {
    // Returns the direct class-element children in order, or an empty list when the struct has
    // none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptClassElement.class);
  }

  @Override
  @NotNull
    public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
    // Uses the stub's children when a stub is present and otherwise falls back to the tree's
    // children.
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
  }

}
