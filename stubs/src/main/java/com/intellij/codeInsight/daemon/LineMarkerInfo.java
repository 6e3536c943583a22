// Stand-in for the host's LineMarkerInfo: a gutter icon on an element's line, with its tooltip and click handler.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
    private final T element;

    private final TextRange range;

    private final Icon icon;

    private final Function<? super T, String> tooltipProvider;

    private final GutterIconNavigationHandler<T> navigationHandler;

    private final GutterIconRenderer.Alignment alignment;

    /** What a click on the icon does when it runs an action (NavigateAction.setNavigateAction), else null. */
    AnAction navigateAction;

    /** A marker with a name for accessibility tools, which are not served here. */
    public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                          GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment,
                          java.util.function.Supplier<String> accessibleNameProvider) {
        this(element, range, icon, tooltipProvider, navHandler, alignment);
    }

    public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                          GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment) {
        this.element = element;
        this.range = range;
        this.icon = icon;
        this.tooltipProvider = tooltipProvider;
        this.navigationHandler = navHandler;
        this.alignment = alignment;
    }

    public T getElement() {
        return element;
    }

    public TextRange getRange() {
        return range;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getLineMarkerTooltip() {
        // No validity check: the host also gives null once the element is no longer valid.
        return tooltipProvider == null || element == null ? null : tooltipProvider.fun(element);
    }

    public GutterIconNavigationHandler<T> getNavigationHandler() {
        return navigationHandler;
    }

    public GutterIconRenderer createGutterRenderer() {
        return icon == null ? null : new LineMarkerGutterIconRenderer<>(this);
    }

    /** The gutter renderer of a line marker: its icon, tooltip and alignment. */
    public static class LineMarkerGutterIconRenderer<T extends PsiElement> extends GutterIconRenderer {
        private final LineMarkerInfo<T> info;

        public LineMarkerGutterIconRenderer(LineMarkerInfo<T> info) {
            this.info = info;
        }

        public LineMarkerInfo<T> getLineMarkerInfo() {
            return info;
        }

        @Override
        public Icon getIcon() {
            return info.icon;
        }

        @Override
        public String getTooltipText() {
            return info.getLineMarkerTooltip();
        }

        @Override
        public AnAction getClickAction() {
            // A navigation handler alone gives no click action here; the host's renderer makes one
            // that calls the handler's navigate.
            return info.navigateAction;
        }

        @Override
        public Alignment getAlignment() {
            return info.alignment;
        }

        @Override
        public boolean equals(Object obj) {
            // Equal only for the same info object; the host's renderer also counts markers on the
            // same element with the same icon as equal.
            return obj instanceof LineMarkerGutterIconRenderer<?> other && other.info == info;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(info);
        }
    }
}
