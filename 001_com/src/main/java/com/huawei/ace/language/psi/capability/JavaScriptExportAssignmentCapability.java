package com.huawei.ace.language.psi.capability;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * This interface provides for description of a JavaScript export assignment.
 */
public interface JavaScriptExportAssignmentCapability extends JavaScriptPsiElement {
    /**
     * Get the Expression.
     *
     * @return The Expression.
     */
    @Nullable
    JavaScriptExpression getExpression();
}
