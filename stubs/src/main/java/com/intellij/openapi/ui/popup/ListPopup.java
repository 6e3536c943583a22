// Stand-in for the host's list popup.
package com.intellij.openapi.ui.popup;

public interface ListPopup extends JBPopup {
}
