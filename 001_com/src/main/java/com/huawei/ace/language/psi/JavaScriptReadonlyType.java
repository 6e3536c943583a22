/*
 * Type node wrapping one inner type that getType declares non-null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptReadonlyType extends JavaScriptType {

    @NotNull
    JavaScriptType getType();
}
