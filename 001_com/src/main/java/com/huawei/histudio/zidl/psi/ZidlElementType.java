package com.huawei.histudio.zidl.psi;

import com.huawei.histudio.zidl.ZidlLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Element type of the nodes of Idl files.
 */
public class ZidlElementType extends IElementType {
    public ZidlElementType(@NotNull String debugName) {
        super(debugName, ZidlLanguage.INSTANCE);
    }
}
