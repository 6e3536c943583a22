/*
 * Union type node that lists its member types in a list declared non-null.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptUnionType extends JavaScriptType {

    @NotNull
    List<JavaScriptType> getTypeList();
}
