/*
 * A named enum member backed by its own stub type. Its name may be an identifier name or a
 * computed property name, and it may have an expression; all three getters can return null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptEnumMemberStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptEnumMember extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptEnumMemberStub> {

  @Nullable
  JavaScriptComputedPropertyName getComputedPropertyName();

  @Nullable
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

}
