package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.CssClassSelector;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub of a class selector: the name it is indexed under.
 */
public interface CssClassSelectorStub extends StubElement<CssClassSelector> {
    String getName();
}
