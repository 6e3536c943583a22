/*
 * Declares the string-keyed stub index of CPPEnumerator elements under the ENUMERATOR key; callers
 * query it through the inherited get methods of the shared instance.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPEnumerator;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the index for CPPEnumerator
 * The index maps from name of enumerator to CPPEnumerator
 */
public class CPPEnumeratorIndex extends StringStubIndexExtension<CPPEnumerator> {
    /**
     * Reported by getVersion; changing it makes the platform discard and rebuild this index's
     * stored entries.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPEnumeratorIndex INSTANCE = new CPPEnumeratorIndex();

    public static CPPEnumeratorIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPEnumerator> getKey() {
        return CPPStubIndexKeys.ENUMERATOR;
    }
}
