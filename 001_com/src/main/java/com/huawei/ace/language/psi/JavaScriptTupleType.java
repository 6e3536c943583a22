/*
 * Tuple type node whose member list container is optional and may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptTupleType extends JavaScriptType {

    @Nullable
    JavaScriptTupleMemberList getTupleMemberList();
}
