// Stand-in for the host's builder of a popup that shows a component.
package com.intellij.openapi.ui.popup;

public interface ComponentPopupBuilder {
    ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel);

    JBPopup createPopup();

    // How the popup's window moves, sizes, layers and closes: the stand-in shows no window, so these only chain.
    default ComponentPopupBuilder setTitle(String title) {
        return this;
    }

    default ComponentPopupBuilder setRequestFocus(boolean requestFocus) {
        return this;
    }

    default ComponentPopupBuilder setMovable(boolean movable) {
        return this;
    }

    default ComponentPopupBuilder setResizable(boolean resizable) {
        return this;
    }

    default ComponentPopupBuilder setNormalWindowLevel(boolean normalWindowLevel) {
        return this;
    }

    default ComponentPopupBuilder setShowShadow(boolean showShadow) {
        return this;
    }

    default ComponentPopupBuilder setCancelOnOtherWindowOpen(boolean cancel) {
        return this;
    }

    default ComponentPopupBuilder setCancelOnClickOutside(boolean cancel) {
        return this;
    }

    default ComponentPopupBuilder setCancelKeyEnabled(boolean enabled) {
        return this;
    }

    default ComponentPopupBuilder setShowBorder(boolean show) {
        return this;
    }
}
