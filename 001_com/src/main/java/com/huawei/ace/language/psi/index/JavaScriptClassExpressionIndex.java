/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptClassExpression elements.
 * Its state is constant: getVersion returns a fixed number, getInstance returns one instance built
 * at class load, and getKey gives the class expression constant from JavaScriptStubIndexKeys
 * through which callers query the index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript class expression index
 */
public class JavaScriptClassExpressionIndex extends StringStubIndexExtension<JavaScriptClassExpression> {
    /**
     * When this number changes the platform discards and rebuilds the stored entries of this
     * index.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built once at class load; getInstance returns this same object on each call.
     */
    private static final JavaScriptClassExpressionIndex INSTANCE = new JavaScriptClassExpressionIndex();

    /**
     * get instance
     *
     * @return JavaScriptClassExpressionIndex
     */
    public static JavaScriptClassExpressionIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptClassExpression>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptClassExpression> getKey() {
        // Lookups reach this index only by this key, so it must stay the class expression
        // constant.
        return JavaScriptStubIndexKeys.CLASS_EXPRESSION;
    }
}
