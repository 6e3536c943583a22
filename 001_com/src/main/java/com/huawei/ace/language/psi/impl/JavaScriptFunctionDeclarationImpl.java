/*
 * Builds the PSI element for a function declaration on top of FunctionDeclarationMixin, either
 * from a parsed ASTNode or from a stored stub. accept sends language visitors to
 * visitFunctionDeclaration and hands other visitors to the superclass. The name and decorators are
 * read with stub-aware lookups, so they can be answered from the stub. The body, parameters,
 * generics and type parts are found by walking direct children of the tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FunctionDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptFunctionDeclarationImpl
    extends FunctionDeclarationMixin
    implements JavaScriptFunctionDeclaration {
  public JavaScriptFunctionDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the element is created from a stub instead of a parsed node; only the stub-aware
   * getters below can be answered from the stub without the tree.
   */
  public JavaScriptFunctionDeclarationImpl(@NotNull JavaScriptFunctionDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitFunctionDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Double dispatch: a language visitor gets the typed callback, and any other PsiElementVisitor
    // falls back to the superclass handling.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public JavaScriptBlockStatement getBlockStatement() {
    // Only direct children are checked and the first match wins; null when the declaration has no
    // block child.
    return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
  }

  @NotNull
  @Override
  public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
    // The list is empty, never null, when no decorator child exists.
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
  }

  @Override
  @Nullable
  public JavaScriptGenericTypeParameters getGenericTypeParameters() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
  }

  @Override
  @NotNull
  public JavaScriptIdentifierName getIdentifierName() {
    // A missing name is not returned as null; it goes through notNullChild, so this @NotNull
    // contract relies on that helper instead of on a null check by callers.
    return notNullChild(PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class));
  }

  @Override
  @Nullable
  public JavaScriptParameterList getParameterList() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
  }

  @Override
  @Nullable
  public JavaScriptTypeAnnotation getTypeAnnotation() {
    // The declared return type is the first direct JavaScriptTypeAnnotation child, or null if none
    // is written.
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
  }

  @Override
  @Nullable
  public JavaScriptTypePredict getTypePredict() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
  }
}
