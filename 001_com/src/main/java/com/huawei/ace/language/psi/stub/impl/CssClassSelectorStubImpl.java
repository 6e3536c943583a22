/*
 * Holds the name of one class selector in the stub tree, attached to its parent stub and tagged
 * with the class selector element type.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssClassSelectorElementType;
import com.huawei.ace.language.psi.stub.CssClassSelectorStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * css class selector stub impl
 */
public class CssClassSelectorStubImpl extends StubBase<CssClassSelector> implements CssClassSelectorStub {
    private static final long serialVersionUID = -3749704692925787625L;

    private final String name;

    public CssClassSelectorStubImpl(StubElement parent, String name) {
        // tryCast gives null if CssTypes.CLASS_SELECTOR is not a CssClassSelectorElementType, so
        // that constant must stay of that type.
        super(parent, ObjectUtils.tryCast(CssTypes.CLASS_SELECTOR, CssClassSelectorElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
