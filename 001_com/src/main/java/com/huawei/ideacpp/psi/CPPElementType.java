/*
 * Element type for C++ PSI nodes, tying each debug name to CPPLanguage.INSTANCE.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class CPPElementType extends IElementType {
    public CPPElementType(@NotNull String debugName) {
        super(debugName, CPPLanguage.INSTANCE);
    }
}
