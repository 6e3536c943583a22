/*
 * Named type alias declaration backed by JavaScriptTypeAliasDeclarationStub. Its generic
 * parameters, identifier and aliased type getters may each return null, so callers must check
 * every one.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptTypeAliasDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptTypeAliasDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptTypeAliasDeclarationStub> {

    @Nullable
    JavaScriptGenericTypeParameters getGenericTypeParameters();

    @Nullable
    JavaScriptIdentifierName getIdentifierName();

    @Nullable
    JavaScriptType getType();
}
