// Stand-in for the host's balloon (a popup with a pointer to a point): the type the project reads from a picker popup.
package com.intellij.openapi.ui.popup;

public interface Balloon {
}
