/*
 * Describes a named component method node with the same shape as the component function node. It
 * has a required name and body block, Ets decorators and optional parameters, but it is backed by
 * its own stub type so the two stay distinct.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.EtsComponentMethodStub;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptComponentMethod extends JavaScriptNamedElement, StubBasedPsiElement<EtsComponentMethodStub> {

  @NotNull
  JavaScriptComponentFunctionBlock getComponentFunctionBlock();

  @NotNull
  List<JavaScriptEtsDecorator> getEtsDecoratorList();

  @NotNull
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptParameterList getParameterList();

}
