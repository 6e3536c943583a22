/*
 * Models a template literal type, a type whose parts are the type nodes directly under it, and
 * sends visitors to the template-literal-type callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptTemplateLiteralType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTemplateLiteralTypeImpl extends JavaScriptTypeImpl implements JavaScriptTemplateLiteralType {

  public JavaScriptTemplateLiteralTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitTemplateLiteralType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A non-language visitor falls back to the superclass handling.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
    public List<JavaScriptType> getTypeList() {
    // Collects the direct type children in order; deeper nested types are left out, and the list
    // is empty rather than null when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptType.class);
  }

}
