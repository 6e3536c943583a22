/*
 * Stand-in for the host's PsiElementRenderingInfo (absent from intellij-core): the text, container text and icon of an
 * element, which make its target presentation.
 */
package com.intellij.ide.util;

import com.intellij.navigation.TargetPresentation;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public interface PsiElementRenderingInfo<T extends PsiElement> {
    Icon getIcon(T element);

    String getPresentableText(T element);

    String getContainerText(T element);

    static <T extends PsiElement> TargetPresentation targetPresentation(T element,
        PsiElementRenderingInfo<? super T> renderingInfo) {
        String text = renderingInfo.getPresentableText(element);
        String container = renderingInfo.getContainerText(element);
        Icon icon = renderingInfo.getIcon(element);
        // Only text, container text and icon are set; the host's version also fills a location
        // text from a module renderer.
        return new TargetPresentation() {
            @Override
            public String getPresentableText() {
                return text;
            }

            @Override
            public String getContainerText() {
                return container;
            }

            @Override
            public Icon getIcon() {
                return icon;
            }
        };
    }
}
