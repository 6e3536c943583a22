/*
 * Break statement node whose naming behaviour comes from JavaScriptNamedElementImpl. It adds only
 * visitor dispatch.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptBreakStatementImpl extends JavaScriptNamedElementImpl implements JavaScriptBreakStatement {
   public JavaScriptBreakStatementImpl(@NotNull ASTNode node) {
      super(node);
   }

   public void accept(@NotNull JavaScriptVisitor visitor) {
      visitor.visitBreakStatement(this);
   }

   public void accept(@NotNull PsiElementVisitor visitor) {
      // JavaScript visitors go to visitBreakStatement. The cast prevents this overload from
      // calling itself, and all other visitors get the superclass handling.
      if(visitor instanceof JavaScriptVisitor) {
         this.accept((JavaScriptVisitor)visitor);
      } else {
         super.accept(visitor);
      }
   }
}
