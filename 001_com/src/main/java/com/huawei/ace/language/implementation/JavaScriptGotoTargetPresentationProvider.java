/*
 * Chooses how a goto-implementation target is drawn in the navigation popup. Method definitions
 * and method signatures get rendering infos that name their enclosing class or interface. A
 * constructor declaration, or a super token inside one, gets the constructor rendering info. Any
 * other element, and a super token outside a constructor, yields null.
 */
package com.huawei.ace.language.implementation;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.codeInsight.navigation.GotoTargetPresentationProvider;
import com.intellij.ide.util.PsiElementRenderingInfo;
import com.intellij.navigation.TargetPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptGotoTargetPresentationProvider implements GotoTargetPresentationProvider
{
    @Nullable
    @Override
    public TargetPresentation getTargetPresentation(@NotNull final PsiElement element,
        final boolean differentNames) {
        if (element instanceof JavaScriptMethodDefinition) {
            // differentNames becomes the show-method-names flag of the rendering info, so when it
            // is true the popup shows Owner.method text and the method's own icon instead of only
            // the owner's.
            return PsiElementRenderingInfo.targetPresentation(element,
                new JavaScriptMethodDefinitionRenderingInfo(differentNames));
        } else if (element instanceof JavaScriptMethodSignature) {
            return PsiElementRenderingInfo.targetPresentation(element,
                new JavaScriptMethodSignatureRenderingInfo(differentNames));
        } else if (JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.SUPER)) {
            // getParentOfType searches above the super token itself. The result only serves as the
            // null check below, because the presentation is still built for the super element.
            JavaScriptConstructorDeclaration constructorDeclaration =
                PsiTreeUtil.getParentOfType(element, JavaScriptConstructorDeclaration.class);
            if (constructorDeclaration == null) {
                return null;
            }
            return PsiElementRenderingInfo.targetPresentation(element,
                new JavaScriptConstructorDeclarationRenderingInfo());
        } else if (element instanceof JavaScriptConstructorDeclaration) {
            return PsiElementRenderingInfo.targetPresentation(element, new JavaScriptConstructorDeclarationRenderingInfo());
        }
        return null;
    }
}
