package com.huawei.histudio.zidl.psi;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

/**
 * A parameter of an interface method, "[in] Type name": its key is the name, its value the type.
 */
public interface ZidlProperty extends PsiNamedElement {
    @Nullable
    String getKey();

    @Nullable
    String getValue();
}
