// Stand-in for the host's check of what is typed into an input dialog.
package com.intellij.openapi.ui;

public interface InputValidator {
    boolean checkInput(String inputString);

    boolean canClose(String inputString);
}
