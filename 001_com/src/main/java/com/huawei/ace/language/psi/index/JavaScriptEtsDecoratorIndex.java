/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptEtsDecorator elements.
 * Only constants are held: a fixed version for getVersion, one instance built at class load for
 * getInstance, and getKey returns the decorator constant from JavaScriptStubIndexKeys that lookups
 * use to reach the index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript ets decorator index
 */
public class JavaScriptEtsDecoratorIndex extends StringStubIndexExtension<JavaScriptEtsDecorator> {
    /**
     * Bumping this makes the platform discard and rebuild the stored entries for this index.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built once when the class loads; getInstance returns this same object on every call.
     */
    private static final JavaScriptEtsDecoratorIndex INSTANCE = new JavaScriptEtsDecoratorIndex();

    /**
     * get instance
     *
     * @return JavaScriptEtsDecoratorIndex
     */
    public static JavaScriptEtsDecoratorIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptEtsDecorator>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptEtsDecorator> getKey() {
        // This key is the index's identity for callers and must stay the decorator constant.
        return JavaScriptStubIndexKeys.ETS_DECORATOR;
    }
}
