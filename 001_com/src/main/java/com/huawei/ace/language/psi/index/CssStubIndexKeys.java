/*
 * Holds the two stub index keys under which class selectors and id selectors are stored by a
 * String key, so they can be looked up through the platform's stub index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssIdSelector;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * Ace css stubIndex key for style index.
 *
 */
public class CssStubIndexKeys {

    public static final StubIndexKey<String, CssClassSelector> CLASS_SELECTOR
            = StubIndexKey.createIndexKey("ace.css.classselector");

    public static final StubIndexKey<String, CssIdSelector> ID_SELECTOR
            = StubIndexKey.createIndexKey("ace.css.idselector");

    /**
     * Private so the holder is never instantiated.
     */
    private CssStubIndexKeys() {
    }
}
