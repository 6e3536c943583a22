/*
 * Represents one generic type parameter: a required identifier name with an optional constraint
 * and an optional default constraint. Each part is found as the first direct child of its PSI
 * class. Naming behaviour is inherited from JavaScriptNamedElementImpl, and a JavaScriptVisitor is
 * sent to visitGenericTypeParameter.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptConstraint;
import com.huawei.ace.language.psi.JavaScriptDefaultConstraint;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameter;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptGenericTypeParameterImpl extends JavaScriptNamedElementImpl implements JavaScriptGenericTypeParameter {
  public JavaScriptGenericTypeParameterImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitGenericTypeParameter(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Visitors that are not JavaScriptVisitor go to the inherited accept.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @Nullable
  public JavaScriptConstraint getConstraint() {
    // The result is null when there is no constraint child. The default constraint is looked up
    // separately, so either, both or neither may be present.
    return PsiTreeUtil.getChildOfType(this, JavaScriptConstraint.class);
  }

  @Override
  @Nullable
  public JavaScriptDefaultConstraint getDefaultConstraint() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptDefaultConstraint.class);
  }

  @Override
  @NotNull
  public JavaScriptIdentifierName getIdentifierName() {
    // The name is mandatory, so the lookup result goes through notNullChild rather than being
    // returned as null.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class));
  }
}
