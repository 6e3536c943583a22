/*
 * Stores the name of one ID selector in the stub tree, linked to its parent stub and marked with
 * the ID selector element type.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssIdSelectorElementType;
import com.huawei.ace.language.psi.stub.CssIdSelectorStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * css id selector stub impl
 */
public class CssIdSelectorStubImpl extends StubBase<CssIdSelector> implements CssIdSelectorStub {
    private static final long serialVersionUID = -1756735621924262454L;

    private final String name;

    public CssIdSelectorStubImpl(StubElement parent, String name) {
        // tryCast returns null when CssTypes.ID_SELECTOR is not a CssIdSelectorElementType, so
        // that constant must keep that type.
        super(parent, ObjectUtils.tryCast(CssTypes.ID_SELECTOR, CssIdSelectorElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
