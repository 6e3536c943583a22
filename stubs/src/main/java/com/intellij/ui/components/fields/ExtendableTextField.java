// Stand-in for the host's ExtendableTextField: a text field with icons that run actions when clicked (the icons are
// kept; none are drawn here).
package com.intellij.ui.components.fields;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

public class ExtendableTextField extends JTextField implements ExtendableTextComponent {
    private final List<Extension> extensions = new ArrayList<>();

    public ExtendableTextField() {
    }

    public ExtendableTextField(int columns) {
        super(columns);
    }

    public void addExtension(Extension extension) {
        extensions.add(extension);
    }

    public void removeExtension(Extension extension) {
        extensions.remove(extension);
    }

    public List<Extension> getExtensions() {
        return extensions;
    }
}
