/*
 * Gives doc elements a node type that adds nothing to JavaScriptElementType beyond the debug name
 * passed to its constructor.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.psi.JavaScriptElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Document element type
 */
public class JavaScriptDocElementType extends JavaScriptElementType {
    /**
     * Constructor
     *
     * @param debugName debugName
     */
    public JavaScriptDocElementType(@NotNull @NonNls String debugName) {
        super(debugName);
    }
}
