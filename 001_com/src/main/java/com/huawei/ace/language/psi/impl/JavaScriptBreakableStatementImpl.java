/*
 * Wrapper node for a statement that break can exit, holding either a loop or a switch as a direct
 * child. It dispatches JavaScriptVisitor instances to visitBreakableStatement and other visitors
 * to the superclass. Its two getters each look up one possible child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptIterationStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptBreakableStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptBreakableStatement {
   public JavaScriptBreakableStatementImpl(@NotNull ASTNode node) {
      super(node);
   }

   public void accept(@NotNull JavaScriptVisitor visitor) {
      visitor.visitBreakableStatement(this);
   }

   public void accept(@NotNull PsiElementVisitor visitor) {
      // The cast routes to the typed overload, so this method does not recurse into itself.
      if(visitor instanceof JavaScriptVisitor) {
         this.accept((JavaScriptVisitor)visitor);
      } else {
         super.accept(visitor);
      }
   }

   @Nullable
   public JavaScriptIterationStatement getIterationStatement() {
      // getChildOfType returns the first direct child of the type, or null when there is none.
      // Callers must null-check this result and the switch lookup alike.
      return PsiTreeUtil.getChildOfType(this, JavaScriptIterationStatement.class);
   }

   @Nullable
   public JavaScriptSwitchStatement getSwitchStatement() {
      // Returns null whenever the wrapped statement is a loop or no switch child exists.
      return PsiTreeUtil.getChildOfType(this, JavaScriptSwitchStatement.class);
   }
}
