/*
 * Stand-in for the host's "do not ask again" option of a dialog.
 */
package com.intellij.openapi.ui;

public interface DoNotAskOption {
    boolean isToBeShown();
}
