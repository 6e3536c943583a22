/*
 * Describes a named component statement with a required block statement and a list of call chains.
 * It also has an argument list and a single expression, either of which may be null, and it is
 * backed by its own stub type.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptComponentStatementStub;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptComponentStatement extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptComponentStatementStub> {

  @Nullable
  JavaScriptArgumentList getArgumentList();

  @NotNull
  JavaScriptBlockStatement getBlockStatement();

  @NotNull
  List<JavaScriptCallChain> getCallChainList();

  @Nullable
  JavaScriptExpression getExpression();

}
