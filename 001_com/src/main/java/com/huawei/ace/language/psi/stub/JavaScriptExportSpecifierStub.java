/*
 * Stub-tree node for JavaScriptExportSpecifier elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptExportSpecifierStub extends StubElement<JavaScriptExportSpecifier> {
    String getName();
}
