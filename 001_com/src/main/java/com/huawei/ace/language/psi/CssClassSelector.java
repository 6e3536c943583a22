package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.CssClassSelectorStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of the CLASS_SELECTOR node of the CSS grammar; stub-based, so class names are indexed.
 */
public interface CssClassSelector extends CssClassNameElement, StubBasedPsiElement<CssClassSelectorStub> {
}
