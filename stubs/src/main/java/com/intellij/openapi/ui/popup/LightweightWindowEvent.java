// Stand-in for the host's popup event.
package com.intellij.openapi.ui.popup;

public class LightweightWindowEvent {
    private final JBPopup popup;

    public LightweightWindowEvent(JBPopup popup) {
        this.popup = popup;
    }
}
