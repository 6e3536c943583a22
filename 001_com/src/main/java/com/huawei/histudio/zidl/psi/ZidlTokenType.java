/*
 * Token types of Idl text, each tagged with the Idl language.
 */
package com.huawei.histudio.zidl.psi;

import com.huawei.histudio.zidl.ZidlLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Token type of Idl files.
 */
public class ZidlTokenType extends IElementType {
    public ZidlTokenType(@NotNull String debugName) {
        super(debugName, ZidlLanguage.INSTANCE);
    }

    @Override
    public String toString() {
        // The prefix marks tokens in debug output; for example, the semicolon token prints as
        // ZidlTokenType.;
        return "ZidlTokenType." + super.toString();
    }
}
