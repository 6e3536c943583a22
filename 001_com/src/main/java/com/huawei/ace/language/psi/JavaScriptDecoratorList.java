/*
 * Groups decorators into one node whose list is never null but may be empty.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptDecoratorList extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptDecorator> getDecoratorList();

}
