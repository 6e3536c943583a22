/*
 * Token element type bound to CPPLanguage. Its toString puts a "CPPTokenType." prefix before the
 * inherited text, and getElementText returns that text without the prefix.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class CPPTokenType extends IElementType {

  public CPPTokenType(@NotNull String debugName) {
    super(debugName, CPPLanguage.INSTANCE);
  }

  @Override
  public String toString() {
    return "CPPTokenType." + super.toString();
  }

  /**
   * With the debug name X, toString gives "CPPTokenType.X" and this method gives "X".
   */
  public String getElementText() {
    return super.toString();
  }
}
