/*
 * Catch node whose body block may be null; its other methods come from
 * JavaScriptCatchBlockCapability.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptCatchBlockCapability;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptCatchBlock extends JavaScriptCatchBlockCapability {

  @Nullable
  JavaScriptBlockStatement getBlockStatement();
}
