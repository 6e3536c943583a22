package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptNumericLiteral extends JavaScriptExpression {
}
