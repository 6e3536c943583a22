/*
 * Reference for an identifier expression whose range spans the whole element text, from offset 0
 * to its length. Name lookup is done by CPPUnqualifiedReference using the name from getCPPName,
 * and renaming is delegated to the expression's own setName.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIdReference extends CPPUnqualifiedReference<CPPIdExpression> {
    public CPPIdReference(@NotNull CPPIdExpression element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Nullable
    @Override
    protected CPPName getCPPName() {
        return myElement.getCPPName();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String elementName) throws IncorrectOperationException {
        return myElement.setName(elementName);
    }
}
