/*
 * Handles a click on a gutter line marker by opening a popup that lists the navigation targets
 * given at construction. A shared renderer shows the containing file's name and icon as each
 * entry's location text. navigate passes the title both as the popup title and as the find-usages
 * title.
 */
package com.huawei.ideacpp.linemarker;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.TextWithIcon;

import java.awt.event.MouseEvent;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLineMarkerNavigationHandler implements GutterIconNavigationHandler<PsiElement> {

    private static final DefaultPsiElementCellRenderer MY_CELL_RENDERER = new DefaultPsiElementCellRenderer() {

        @Nullable
        @Override
        protected TextWithIcon getItemLocation(Object value) {
            // Elements of any other type get no location text; getIcon(0) asks for the icon
            // without extra flags.
            if (!(value instanceof CPPPsiElement)) return null;
            PsiFile file = ((CPPPsiElement) value).getContainingFile();
            return new TextWithIcon(file.getName(), file.getIcon(0));
        }
    };

    @NotNull
    private final String title;
    @NotNull
    private final List<? extends NavigatablePsiElement> targets;

    public CPPLineMarkerNavigationHandler(@NotNull final String title, @NotNull List<? extends NavigatablePsiElement> targets) {
        this.title = title;
        this.targets = targets;
    }

    @Override
    public void navigate(MouseEvent event, PsiElement elt) {
        // The clicked element is ignored, and the list is copied into an array on each click, so
        // the popup shows the list's contents at click time.
        PsiElementListNavigator.openTargets(event, targets.toArray(new NavigatablePsiElement[0]), title, title, MY_CELL_RENDERER);
    }
}
