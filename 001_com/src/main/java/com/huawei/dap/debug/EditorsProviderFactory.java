package com.huawei.dap.debug;

import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the editors provider of a DAP debug process (the language of its watches and evaluations).
 */
public interface EditorsProviderFactory {
    @NotNull
    XDebuggerEditorsProvider create();
}
