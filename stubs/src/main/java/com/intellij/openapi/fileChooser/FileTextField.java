// Stand-in for the host's FileTextField: the path field of a file dialog, here only the text field it wraps.
package com.intellij.openapi.fileChooser;

import javax.swing.JTextField;

public interface FileTextField {
    JTextField getField();
}
