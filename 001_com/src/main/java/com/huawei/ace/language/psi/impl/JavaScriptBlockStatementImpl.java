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
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.huawei.ace.language.psi.capability.impl.JavaScriptBlockStatementCapabilityImpl;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI node for a block statement. Each get...List accessor returns only the direct children of one
 * type, in source order, and builds a new list on every call. Callers that need the whole subtree
 * must search it themselves.
 */
public class JavaScriptBlockStatementImpl extends JavaScriptBlockStatementCapabilityImpl implements JavaScriptBlockStatement {
  /**
   * The buffer is passed to the base class unchanged and may be null.
   */
  public JavaScriptBlockStatementImpl(@Nullable final CharSequence buffer) {
    super(buffer);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitBlockStatement(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // JavaScript visitors are routed to visitBlockStatement. Any other visitor gets the base class
    // handling, so generic tree walkers still reach this node.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @NotNull
  public List<JavaScriptComponentStatement> getComponentStatementList() {
    // getChildrenOfTypeAsList checks immediate children only and returns an empty list, never
    // null, when none match. A component statement nested inside an inner block is not included
    // here.
    List<JavaScriptComponentStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptComponentStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptAmbientDeclaration> getAmbientDeclarationList() {
    List<JavaScriptAmbientDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAmbientDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptAsyncFunctionDeclaration> getAsyncFunctionDeclarationList() {
    List<JavaScriptAsyncFunctionDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAsyncFunctionDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptAsyncGeneratorDeclaration> getAsyncGeneratorDeclarationList() {
    List<JavaScriptAsyncGeneratorDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAsyncGeneratorDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptBlockStatement> getBlockStatementList() {
    // Only blocks written directly inside this block are returned. For example, in "{ {a} if (x)
    // {b} }" the list holds {a} but not {b}, because {b} is a child of the if statement.
    List<JavaScriptBlockStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBlockStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptBreakStatement> getBreakStatementList() {
    List<JavaScriptBreakStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptBreakableStatement> getBreakableStatementList() {
    // Loop and switch statements appear here through their breakable wrapper nodes. To see their
    // bodies, unwrap them with getIterationStatement or getSwitchStatement.
    List<JavaScriptBreakableStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakableStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptClassDeclaration> getClassDeclarationList() {
    List<JavaScriptClassDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptClassDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptContinueStatement> getContinueStatementList() {
    List<JavaScriptContinueStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptContinueStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptDebuggerStatement> getDebuggerStatementList() {
    List<JavaScriptDebuggerStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDebuggerStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptEmptyStatement> getEmptyStatementList() {
    List<JavaScriptEmptyStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEmptyStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptEnumDeclaration> getEnumDeclarationList() {
    List<JavaScriptEnumDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEnumDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptExpressionStatement> getExpressionStatementList() {
    List<JavaScriptExpressionStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpressionStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptFunctionDeclaration> getFunctionDeclarationList() {
    List<JavaScriptFunctionDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptFunctionDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptFunctionXDeclaration> getFunctionXDeclarationList() {
    List<JavaScriptFunctionXDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptFunctionXDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptIfStatement> getIfStatementList() {
    List<JavaScriptIfStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIfStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptImportAliasDeclaration> getImportAliasDeclarationList() {
    List<JavaScriptImportAliasDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportAliasDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptInterfaceDeclaration> getInterfaceDeclarationList() {
    List<JavaScriptInterfaceDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptInterfaceDeclaration.class);
    return list;
  }

  /**
   * A labelled statement's inner statement is its own child, not a child of this block, so it does
   * not show up in the other lists.
   */
  @NotNull
  public List<JavaScriptLabelledStatement> getLabelledStatementList() {
    List<JavaScriptLabelledStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptLabelledStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptModuleDeclaration> getModuleDeclarationList() {
    List<JavaScriptModuleDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptModuleDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptNamespaceDeclaration> getNamespaceDeclarationList() {
    List<JavaScriptNamespaceDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptNamespaceDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptReturnStatement> getReturnStatementList() {
    List<JavaScriptReturnStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptReturnStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptThrowStatement> getThrowStatementList() {
    List<JavaScriptThrowStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptThrowStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptTryStatement> getTryStatementList() {
    List<JavaScriptTryStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTryStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptTypeAliasDeclaration> getTypeAliasDeclarationList() {
    List<JavaScriptTypeAliasDeclaration> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTypeAliasDeclaration.class);
    return list;
  }

  @NotNull
  public List<JavaScriptVariableStatement> getVariableStatementList() {
    List<JavaScriptVariableStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptVariableStatement.class);
    return list;
  }

  @NotNull
  public List<JavaScriptWithStatement> getWithStatementList() {
    List<JavaScriptWithStatement> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptWithStatement.class);
    return list;
  }
}
