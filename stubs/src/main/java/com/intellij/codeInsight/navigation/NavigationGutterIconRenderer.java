// Stand-in for the host's gutter icon that navigates to the elements it points at: it keeps its popup title, empty
// text and targets.
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.List;
import java.util.Objects;

/**
 * Keeps the popup title, the empty text and the lazily computed target pointers; the cell renderer
 * argument is ignored here, while the host uses it to draw the popup's items.
 */
public abstract class NavigationGutterIconRenderer extends GutterIconRenderer {
    private final String myPopupTitle;

    private final String myEmptyText;

    private final NotNullLazyValue<? extends List<? extends SmartPsiElementPointer<?>>> myPointers;

    protected NavigationGutterIconRenderer(String popupTitle, String emptyText, Computable<?> cellRenderer,
        NotNullLazyValue<? extends List<? extends SmartPsiElementPointer<?>>> pointers) {
        this.myPopupTitle = popupTitle;
        this.myEmptyText = emptyText;
        this.myPointers = pointers;
    }

    public List<? extends SmartPsiElementPointer<?>> getTargets() {
        return myPointers.getValue();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NavigationGutterIconRenderer other
            && Objects.equals(myPopupTitle, other.myPopupTitle) && Objects.equals(myEmptyText, other.myEmptyText)
            && Objects.equals(getTargets(), other.getTargets());
    }

    @Override
    public int hashCode() {
        return Objects.hash(myPopupTitle, myEmptyText);
    }
}
