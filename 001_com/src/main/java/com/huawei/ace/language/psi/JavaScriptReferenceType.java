/*
 * Named type reference whose identifier, import call and type arguments are each optional, so any
 * of these getters may return null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptReferenceType extends JavaScriptType, JavaScriptNamedElement {

    @Nullable
    JavaScriptIdentifierName getIdentifierName();

    @Nullable
    JavaScriptImportCall getImportCall();

    @Nullable
    JavaScriptTypeArguments getTypeArguments();
}
