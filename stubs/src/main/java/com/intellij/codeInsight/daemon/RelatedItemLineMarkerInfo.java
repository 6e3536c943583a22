/*
 * Stand-in for the host's RelatedItemLineMarkerInfo: a gutter icon whose element has related items (Navigate >
 * Related Symbol lists them), made when they are asked for.
 */
package com.intellij.codeInsight.daemon;

import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.NotNullFactory;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import java.util.Collection;

import javax.swing.Icon;

public class RelatedItemLineMarkerInfo<T extends PsiElement> extends LineMarkerInfo<T> {
    private final NotNullFactory<? extends Collection<? extends GotoRelatedItem>> targets;

    public RelatedItemLineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
        GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment,
        NotNullFactory<? extends Collection<? extends GotoRelatedItem>> targets) {
        super(element, range, icon, tooltipProvider, navHandler, alignment);
        this.targets = targets;
    }

    public Collection<? extends GotoRelatedItem> createGotoRelatedItems() {
        return targets.create();
    }
}
