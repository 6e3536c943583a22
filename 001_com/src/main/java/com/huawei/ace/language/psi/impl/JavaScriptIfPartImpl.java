/*
 * Wraps a parsed if-part node as a PSI element and exposes its direct children through typed
 * getters. Each getter calls PsiTreeUtil.getChildOfType, which checks only the node's immediate
 * children and returns the first one that is an instance of the requested interface, or null if
 * none is. Deeper descendants are never returned. Nothing is cached, so each getter call scans the
 * current children again. Visitors reach the node through the two accept overloads, and the
 * generic overload narrows to the language-specific visitor when it can.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptIfPartImpl extends JavaScriptPsiElementImpl implements JavaScriptIfPart
{
  /**
   * Takes the AST node built by the parser. No fields are declared here, so every getter below
   * reads from the tree under this node.
   */
  public JavaScriptIfPartImpl(@NotNull ASTNode node)
  {
    super(node);
  }

  /**
   * Double-dispatch target. It hands this element to the visitor's if-part hook, so visitor code
   * receives the concrete type without casting.
   */
  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitIfPart(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    // A plain PsiElementVisitor has no visitIfPart method. The instanceof check sends language
    // visitors to the typed overload and leaves every other visitor to the base class. Without the
    // check, the cast would throw ClassCastException for ordinary visitors.
    if ((visitor instanceof JavaScriptVisitor))
      accept((JavaScriptVisitor)visitor);
    else
      super.accept(visitor);
  }

  /**
   * Returns null rather than throwing when no direct child is a component statement, so callers
   * must check. As with every getter here, only the first match in child order is returned, so a
   * second component statement under the same node cannot be reached through this method.
   */
  @Override
  @Nullable
  public JavaScriptComponentStatement getComponentStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptComponentStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptAmbientDeclaration getAmbientDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptAmbientDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncFunctionDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncGeneratorDeclaration.class);
  }

  /**
   * A block statement nested inside another statement child is not found here, because
   * getChildOfType does not descend below direct children. For example, if a block sits inside a
   * labelled statement child, this returns null while getLabelledStatement returns the wrapper.
   */
  @Override
  @Nullable
  public JavaScriptBlockStatement getBlockStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptBreakStatement getBreakStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptBreakStatement.class);
  }

  /**
   * The lookup is by interface instance. A child that implements both this interface and another
   * one queried in this class is therefore returned by each matching getter, not just one.
   */
  @Override
  @Nullable
  public JavaScriptBreakableStatement getBreakableStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptBreakableStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptClassDeclaration getClassDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptClassDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptContinueStatement getContinueStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptContinueStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptDebuggerStatement getDebuggerStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptDebuggerStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptEmptyStatement getEmptyStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptEmptyStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptEnumDeclaration getEnumDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptEnumDeclaration.class);
  }

  /**
   * Matches any child implementing JavaScriptExpression. With two such children under the node,
   * the one earlier in source order is returned and the other is not reachable here.
   */
  @Override
  @Nullable
  public JavaScriptExpression getExpression()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
  }

  @Override
  @Nullable
  public JavaScriptExpressionStatement getExpressionStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptExpressionStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptFunctionDeclaration getFunctionDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptFunctionXDeclaration getFunctionXDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionXDeclaration.class);
  }

  /**
   * A direct if-statement child is returned as the whole node. Its own if-parts are read through
   * its getIfPartList, not from this element.
   */
  @Override
  @Nullable
  public JavaScriptIfStatement getIfStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptIfStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptImportAliasDeclaration getImportAliasDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptImportAliasDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptInterfaceDeclaration getInterfaceDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptInterfaceDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptLabelledStatement getLabelledStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptLabelledStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptModuleDeclaration getModuleDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptModuleDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptNamespaceDeclaration getNamespaceDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptNamespaceDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptReturnStatement getReturnStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptReturnStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptThrowStatement getThrowStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptThrowStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptTryStatement getTryStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTryStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptTypeAliasDeclaration getTypeAliasDeclaration()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAliasDeclaration.class);
  }

  @Override
  @Nullable
  public JavaScriptVariableStatement getVariableStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptVariableStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptWithStatement getWithStatement()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptWithStatement.class);
  }
}
