// Stand-in for the host's ColoredTextContainer: something that takes coloured text fragments and an icon.
package com.intellij.ui;

import javax.swing.Icon;

public interface ColoredTextContainer {
    void append(String fragment, SimpleTextAttributes attributes);

    void setIcon(Icon icon);
}
