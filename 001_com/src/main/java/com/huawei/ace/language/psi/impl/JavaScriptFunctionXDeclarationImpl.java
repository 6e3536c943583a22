/*
 * Builds the PSI element for the JavaScriptFunctionXDeclaration node on FunctionXDeclarationMixin,
 * from a parsed ASTNode or from a stub. Its getters follow the same pattern as the function
 * declaration node: the name and decorators use stub-aware lookups, and the body, parameters,
 * generics, annotation and predicate come from the first matching direct child. accept dispatches
 * language visitors to visitFunctionXDeclaration and defers the rest to the superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FunctionXDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptFunctionXDeclarationImpl
    extends FunctionXDeclarationMixin
    implements JavaScriptFunctionXDeclaration {
  public JavaScriptFunctionXDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Stub path: taken when the element comes from a stub rather than from parsing; only the
   * stub-aware getters are answered without the tree.
   */
  public JavaScriptFunctionXDeclarationImpl(@NotNull JavaScriptFunctionXDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitFunctionXDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Typed dispatch for language visitors, with the generic superclass handling for every other
    // visitor.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public JavaScriptBlockStatement getBlockStatement() {
    // Nullable: null when no block child is present, since only direct children are searched.
    return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
  }

  @NotNull
  @Override
  public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
    // Gives an empty list, not null, when no decorators are attached.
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
    // The name must exist; a missing child is passed through notNullChild rather than returned as
    // null.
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
    // First direct annotation child, or null when the return type is omitted.
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
  }

  @Override
  @Nullable
  public JavaScriptTypePredict getTypePredict() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
  }
}
