package com.huawei.ace.language.psi.capability;

import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptBindingPattern;
import com.huawei.ace.language.psi.JavaScriptPsiElement;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;

import org.jetbrains.annotations.Nullable;

/**
 * This interface provides for description of a JavaScript catch block.
 */
public interface JavaScriptCatchBlockCapability extends JavaScriptPsiElement {
    /**
     * Get the BindingIdentifier.
     *
     * @return The BindingIdentifier.
     */
    @Nullable
    JavaScriptBindingIdentifier getBindingIdentifier();

    /**
     * Get the BindingPattern.
     *
     * @return The BindingPattern.
     */
    @Nullable
    JavaScriptBindingPattern getBindingPattern();

    /**
     * Get the TypeAnnotation.
     *
     * @return The TypeAnnotation.
     */
    @Nullable
    JavaScriptTypeAnnotation getTypeAnnotation();
}
