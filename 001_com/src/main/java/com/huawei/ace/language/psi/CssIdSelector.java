package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.CssIdSelectorStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of the ID_SELECTOR node of the CSS grammar; stub-based, so ids are indexed.
 */
public interface CssIdSelector extends CssIdNameElement, StubBasedPsiElement<CssIdSelectorStub> {
}
