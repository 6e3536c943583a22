/*
 * Supplies the right-hand location text and icon shown beside navigation results. It takes both
 * from the item's own presentation, and only for items that `handles` accepts.
 */
package com.huawei.ideacpp.psi.contribution;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.ide.util.ModuleRendererFactory;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;
import com.intellij.util.TextWithIcon;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * CPPModuleRendererFactory 为 C/C++ 元素提供带图标的展示文本。
 */
public final class CPPModuleRendererFactory extends ModuleRendererFactory {
    @Override
    public @Nullable TextWithIcon getModuleTextWithIcon(Object item) {
        if (item instanceof NavigationItem) {
            ItemPresentation presentation = ((NavigationItem) item).getPresentation();
            if (presentation != null) {
                String text = presentation.getPresentableText();
                Icon icon = presentation.getIcon(true);
                // Text and icon are both required. If the presentation or either value is null,
                // the method falls back to returning null.
                if (text != null && icon != null) {
                    return new TextWithIcon(text, icon);
                }
            }
        }
        return null;
    }

    @Override
    protected boolean handles(Object item) {
        // An item qualifies only if it is a `NavigationItem` and it either is not a `PsiElement`
        // or its language is C, C++ or CCE. A PSI element in any other language is rejected.
        return (!(item instanceof PsiElement)
                || ((PsiElement) item).getLanguage() instanceof CLanguage
                || ((PsiElement) item).getLanguage() instanceof CPPLanguage
                || ((PsiElement) item).getLanguage() instanceof CCELanguage)
                && (item instanceof NavigationItem);
    }
}
