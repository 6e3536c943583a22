// Stand-in for the host's compile scope: the modules a build of the scope compiles.
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NotNull;

public interface CompileScope {
  @NotNull
  Module[] getAffectedModules();
}
