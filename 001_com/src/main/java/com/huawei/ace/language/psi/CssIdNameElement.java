package com.huawei.ace.language.psi;

import com.intellij.psi.PsiNameIdentifierOwner;

/**
 * A CSS element named by an id, such as an id selector.
 */
public interface CssIdNameElement extends PsiNameIdentifierOwner {
}
