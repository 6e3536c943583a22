/*
 * A FileElement subclass that passes its element type and source text straight to the FileElement
 * constructor and adds no behavior of its own.
 */
package com.huawei.ideacpp.psi;

import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class CPPPartialElement extends FileElement {
  public CPPPartialElement(@NotNull IElementType type, CharSequence text) {
    super(type, text);
  }
}
