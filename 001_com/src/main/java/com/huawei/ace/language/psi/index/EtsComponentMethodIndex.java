/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptComponentMethod elements.
 * It holds only constants: a fixed version read by getVersion, one instance built at class load,
 * and the component method key from JavaScriptStubIndexKeys that getKey returns so lookups can
 * reach the index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * ets component method index
 */
public class EtsComponentMethodIndex extends StringStubIndexExtension<JavaScriptComponentMethod> {
    /**
     * A change here makes the platform throw away stored entries for this index and rebuild them.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built once when the class loads; getInstance returns this same object each time.
     */
    private static final EtsComponentMethodIndex INSTANCE = new EtsComponentMethodIndex();

    /**
     * get instance
     *
     * @return EtsComponentMethodIndex
     */
    private static EtsComponentMethodIndex getInstance() {
        return INSTANCE;
    }

    /**
     * get version
     *
     * @return index version
     */
    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    /**
     * get stubIndexKey
     *
     * @return StubIndexKey<String, JavaScriptComponentMethod>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptComponentMethod> getKey() {
        // Lookups find this index only by this key, so it has to stay the component method
        // constant.
        return JavaScriptStubIndexKeys.COMPONENT_METHOD;
    }
}
