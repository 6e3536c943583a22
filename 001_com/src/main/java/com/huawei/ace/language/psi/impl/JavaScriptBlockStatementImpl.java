/*
 * Models a block statement in the parse tree and lets visitors and callers reach what the block
 * contains. Visitors arrive through the two accept overloads. A JavaScriptVisitor is sent to
 * visitBlockStatement, and any other PsiElementVisitor gets the superclass handling. Each getter
 * filters the block's direct children down to one statement or declaration type and returns them
 * in source order. Nothing is cached, so every list reflects the tree as it is at the moment of
 * the call.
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

public class JavaScriptBlockStatementImpl extends JavaScriptBlockStatementCapabilityImpl implements JavaScriptBlockStatement {
  /**
   * Unlike the sibling node classes, this one is built from a character buffer rather than an
   * ASTNode. The buffer may be null and is handed straight to the capability superclass.
   */
  public JavaScriptBlockStatementImpl(@Nullable final CharSequence buffer) {
    super(buffer);
  }

  /**
   * Typed entry point for the visitor: it passes this block to visitBlockStatement, so visitor
   * code can react to blocks without checking types itself.
   */
  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitBlockStatement(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // The cast is what selects the JavaScriptVisitor overload. Calling accept with the plain
    // PsiElementVisitor type would land back in this same method and recurse without end.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      // Visitors that know nothing of JavaScript nodes fall back to whatever generic handling the
      // superclass gives.
      super.accept(visitor);
    }
  }

  @NotNull
  public List<JavaScriptComponentStatement> getComponentStatementList() {
    // PsiTreeUtil.getChildrenOfTypeAsList inspects only immediate children, never grandchildren.
    // When nothing matches it returns an empty list rather than null, which keeps the @NotNull
    // promise.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptComponentStatement.class);
  }

  @NotNull
  public List<JavaScriptAmbientDeclaration> getAmbientDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAmbientDeclaration.class);
  }

  @NotNull
  public List<JavaScriptAsyncFunctionDeclaration> getAsyncFunctionDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAsyncFunctionDeclaration.class);
  }

  @NotNull
  public List<JavaScriptAsyncGeneratorDeclaration> getAsyncGeneratorDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAsyncGeneratorDeclaration.class);
  }

  @NotNull
  public List<JavaScriptBlockStatement> getBlockStatementList() {
    // Only blocks directly inside this one are returned. For { { } if (x) { } } the result holds
    // one block, because the second block hangs under the if statement's node and is reached
    // through getIfStatementList instead.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBlockStatement.class);
  }

  @NotNull
  public List<JavaScriptBreakStatement> getBreakStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakStatement.class);
  }

  @NotNull
  public List<JavaScriptBreakableStatement> getBreakableStatementList() {
    // These entries are wrapper nodes. To get at the actual loop or switch, call
    // getIterationStatement or getSwitchStatement on each entry.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBreakableStatement.class);
  }

  @NotNull
  public List<JavaScriptClassDeclaration> getClassDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptClassDeclaration.class);
  }

  @NotNull
  public List<JavaScriptContinueStatement> getContinueStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptContinueStatement.class);
  }

  @NotNull
  public List<JavaScriptDebuggerStatement> getDebuggerStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDebuggerStatement.class);
  }

  @NotNull
  public List<JavaScriptEmptyStatement> getEmptyStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEmptyStatement.class);
  }

  @NotNull
  public List<JavaScriptEnumDeclaration> getEnumDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEnumDeclaration.class);
  }

  @NotNull
  public List<JavaScriptExpressionStatement> getExpressionStatementList() {
    // The filtering is an instanceof test, so a child that is an instance of several of these
    // types shows up in each matching list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpressionStatement.class);
  }

  @NotNull
  public List<JavaScriptFunctionDeclaration> getFunctionDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptFunctionDeclaration.class);
  }

  @NotNull
  public List<JavaScriptFunctionXDeclaration> getFunctionXDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptFunctionXDeclaration.class);
  }

  @NotNull
  public List<JavaScriptIfStatement> getIfStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIfStatement.class);
  }

  @NotNull
  public List<JavaScriptImportAliasDeclaration> getImportAliasDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportAliasDeclaration.class);
  }

  @NotNull
  public List<JavaScriptInterfaceDeclaration> getInterfaceDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptInterfaceDeclaration.class);
  }

  @NotNull
  public List<JavaScriptLabelledStatement> getLabelledStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptLabelledStatement.class);
  }

  @NotNull
  public List<JavaScriptModuleDeclaration> getModuleDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptModuleDeclaration.class);
  }

  @NotNull
  public List<JavaScriptNamespaceDeclaration> getNamespaceDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptNamespaceDeclaration.class);
  }

  @NotNull
  public List<JavaScriptReturnStatement> getReturnStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptReturnStatement.class);
  }

  @NotNull
  public List<JavaScriptThrowStatement> getThrowStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptThrowStatement.class);
  }

  @NotNull
  public List<JavaScriptTryStatement> getTryStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTryStatement.class);
  }

  @NotNull
  public List<JavaScriptTypeAliasDeclaration> getTypeAliasDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTypeAliasDeclaration.class);
  }

  @NotNull
  public List<JavaScriptVariableStatement> getVariableStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptVariableStatement.class);
  }

  @NotNull
  public List<JavaScriptWithStatement> getWithStatementList() {
    // Every getter walks the children again on each call. A caller that needs the same list
    // repeatedly should keep the returned list instead of calling again.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptWithStatement.class);
  }
}
