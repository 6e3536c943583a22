package com.huawei.ace.language.psi.capability;

import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptDestructuringObject;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * This interface provides for description of a JavaScript for of binding element.
 */
public interface JavaScriptForStatementCapability extends JavaScriptPsiElement {
    /**
     * Get the IdentifierName.
     *
     * @return The IdentifierName.
     */
    @Nullable
    JavaScriptIdentifierName getIdentifierName();

    /**
     * Get the DestructuringArray.
     *
     * @return The DestructuringArray.
     */
    @Nullable
    JavaScriptDestructuringArray getDestructuringArray();

    /**
     * Whether an await keyword follows the for keyword.
     *
     * @return has await keyword.
     */
    @Nullable
    JavaScriptDestructuringObject getDestructuringObject();

    /**
     * Whether an await keyword follows the for keyword.
     *
     * @return has await keyword.
     */
    boolean hasAwait();
}
