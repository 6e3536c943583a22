package com.huawei.ace.language.psi;

import com.intellij.psi.PsiNameIdentifierOwner;

/**
 * A CSS element named by a class name, such as a class selector.
 */
public interface CssClassNameElement extends PsiNameIdentifierOwner {
}
