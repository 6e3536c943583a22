/*
 * Try statement node whose guarded block is declared non-null, while its catch and finally blocks
 * may each be null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptTryStatement extends JavaScriptStatement {

    @NotNull
    JavaScriptBlockStatement getBlockStatement();

    @Nullable
    JavaScriptCatchBlock getCatchBlock();

    @Nullable
    JavaScriptFinallyBlock getFinallyBlock();
}
