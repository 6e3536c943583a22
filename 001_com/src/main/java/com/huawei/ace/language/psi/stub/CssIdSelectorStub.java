package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.CssIdSelector;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub of a id selector: the name it is indexed under.
 */
public interface CssIdSelectorStub extends StubElement<CssIdSelector> {
    String getName();
}
