/*
 * Named declaration node backed by JavaScriptStructDeclarationStub. It exposes its class elements
 * and decorators as lists declared non-null, so callers need no null checks.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptStructDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptStructDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptStructDeclarationStub> {

    @NotNull
    List<JavaScriptClassElement> getClassElementList();

    @NotNull
    List<JavaScriptEtsDecorator> getEtsDecoratorList();
}
