/*
 * Interpolation node inside a template literal; its expression may be absent, in which case the
 * getter returns null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptTemplateInterpolation extends JavaScriptPsiElement {

    @Nullable
    JavaScriptExpression getExpression();
}
