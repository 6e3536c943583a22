/*
 * Template literal type that lists its embedded types in a list declared non-null.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptTemplateLiteralType extends JavaScriptType {

    @NotNull
    List<JavaScriptType> getTypeList();
}
