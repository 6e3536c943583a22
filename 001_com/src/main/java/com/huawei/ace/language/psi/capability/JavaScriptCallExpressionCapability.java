package com.huawei.ace.language.psi.capability;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptExpression;

import org.jetbrains.annotations.Nullable;

/**
 * This interface provides for description of a JavaScript call expression.
 */
public interface JavaScriptCallExpressionCapability extends JavaScriptExpression {
    /**
     * Get the ArgumentList.
     *
     * @return The ArgumentList.
     */
    @Nullable
    JavaScriptArgumentList getArgumentList();
}
