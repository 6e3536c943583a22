// Stand-in for the host's chooser descriptor of "Open Project": folders (and project files) can be picked.
package com.intellij.ide.actions;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;

public class OpenProjectFileChooserDescriptor extends FileChooserDescriptor {
    public OpenProjectFileChooserDescriptor(boolean chooseFiles) {
        super(chooseFiles, true, chooseFiles, chooseFiles, false, false);
    }
}
