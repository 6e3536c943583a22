// Stand-in for the host's builder of a popup that shows a component.
package com.intellij.openapi.ui.popup;

public interface ComponentPopupBuilder {
    ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel);

    JBPopup createPopup();
}
