/*
 * Declares the element types that belong to the JavaScript language. The nested abstract
 * PsiCreator adds a factory hook, so a type can build its own PSI element.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"unused"})
public class JavaScriptElementType extends IElementType {

    public JavaScriptElementType(@NotNull @NonNls String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }

    public abstract static class PsiCreator extends JavaScriptElementType {
        protected PsiCreator(String debugName) {
            super(debugName);
        }

        /**
         * Subclasses must return a non-null element wrapping the given node.
         */
        @NotNull
        public abstract PsiElement createPsi(@NotNull ASTNode node);
    }
}
