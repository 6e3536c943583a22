package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.CssLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

/**
 * css stub element type
 */
public abstract class CssStubElementType<E extends StubElement<?>, T extends PsiElement> extends IStubElementType<E, T> {
    /**
     * Creates element type instance.
     *
     * @param debugName Element type debug name (Used in logging and as a return value for {@link IElementType#toString})
     */
    public CssStubElementType(@NotNull String debugName) {
        // Binds every subclass to CssLanguage, so all stub element types here share the CSS
        // language instead of each passing its own.
        super(debugName, CssLanguage.INSTANCE);
    }
}
