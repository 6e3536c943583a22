/*
 * Describes a named function element that may carry a string or numeric literal, and each accessor
 * returns null when that literal is absent.
 */
package com.huawei.ace.language.psi.query;

import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptMethod extends JavaScriptFunction, JavaScriptNamedElement {
    @Nullable
    JavaScriptStringLiteral getStringLiteral();

    @Nullable
    JavaScriptNumericLiteral getNumericLiteral();
}
