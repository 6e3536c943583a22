/*
 * Template literal expression whose interpolation list is declared non-null, so callers can
 * iterate it directly.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptTemplateLiteral extends JavaScriptExpression {

    @NotNull
    List<JavaScriptTemplateInterpolation> getTemplateInterpolationList();
}
