/*
 * Statement wrapper holding an iteration or a switch child; each accessor may return null, so
 * callers must check both.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptBreakableStatement extends JavaScriptStatement {

  @Nullable
  JavaScriptIterationStatement getIterationStatement();

  @Nullable
  JavaScriptSwitchStatement getSwitchStatement();
}
