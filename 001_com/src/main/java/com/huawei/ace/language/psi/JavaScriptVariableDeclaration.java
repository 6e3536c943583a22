/*
 * Named, navigatable variable declaration backed by JavaScriptVariableDeclarationStub. Its target
 * may be an identifier, a destructuring array or a destructuring object. All five getters,
 * including the type annotation and initializer, may return null, so each one needs a check.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptVariableDeclaration extends PsiNamedElement, JavaScriptNamedElement, StubBasedPsiElement<JavaScriptVariableDeclarationStub>, NavigatablePsiElement {

    @Nullable
    JavaScriptDestructuringArray getDestructuringArray();

    @Nullable
    JavaScriptDestructuringObject getDestructuringObject();

    @Nullable
    JavaScriptIdentifierName getIdentifierName();

    @Nullable
    JavaScriptInitializer getInitializer();

    @Nullable
    JavaScriptTypeAnnotation getTypeAnnotation();
}
