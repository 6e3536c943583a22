// Stand-in for the host's hints of how a diff window opens.
package com.intellij.diff;

public final class DiffDialogHints {
    public static final DiffDialogHints DEFAULT = new DiffDialogHints();

    private DiffDialogHints() {
    }
}
