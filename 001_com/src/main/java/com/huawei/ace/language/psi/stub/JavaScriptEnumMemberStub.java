/*
 * Stub-tree node for JavaScriptEnumMember elements, adding a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptEnumMemberStub extends StubElement<JavaScriptEnumMember> {
    String getName();
}
