/*
 * Describes a named component function node backed by its own stub type. Its name and body block
 * are required, it may carry zero or more Ets decorators, and its parameter list may be absent.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.EtsComponentFunctionStub;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptComponentFunction extends JavaScriptNamedElement, StubBasedPsiElement<EtsComponentFunctionStub> {

  @NotNull
  JavaScriptComponentFunctionBlock getComponentFunctionBlock();

  @NotNull
  List<JavaScriptEtsDecorator> getEtsDecoratorList();

  @NotNull
  JavaScriptIdentifierName getIdentifierName();

  /**
   * Callers must handle null here before reading parameters.
   */
  @Nullable
  JavaScriptParameterList getParameterList();

}
