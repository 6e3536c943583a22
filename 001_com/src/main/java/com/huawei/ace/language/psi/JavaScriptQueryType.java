/*
 * Type node with one optional inner type; getType may return null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptQueryType extends JavaScriptType {

    @Nullable
    JavaScriptType getType();
}
