package com.huawei.ideacpp.refactoring.inline;

import com.intellij.lang.refactoring.InlineHandler;

/**
 * The inline handler of C/C++ definitions; it is told whether the inlining was started on the definition itself
 * (then every usage is inlined) or on a usage.
 */
public interface CPPInlineHandler extends InlineHandler {
    void setInvokedOnDeclaration(boolean isInvokedOnDeclaration);
}
