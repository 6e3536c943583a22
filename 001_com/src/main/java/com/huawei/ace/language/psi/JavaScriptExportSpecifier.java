/*
 * Named, stub-based export entry with no accessors of its own beyond its supertypes.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptExportSpecifierStub;
import com.intellij.psi.StubBasedPsiElement;

public interface JavaScriptExportSpecifier extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptExportSpecifierStub> {
}
