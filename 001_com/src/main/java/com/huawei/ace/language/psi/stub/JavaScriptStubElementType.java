/*
 * Base stub element type that fixes the language of every subclass to JavaScriptLanguage, so each
 * subclass supplies only its debug name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

public abstract class JavaScriptStubElementType<E extends StubElement<?>, T extends PsiElement> extends IStubElementType<E, T> {

    /**
     * The debug name is the only varying argument, and the language passed up is always the shared
     * JavaScriptLanguage instance.
     */
    public JavaScriptStubElementType(@NotNull String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }
}
