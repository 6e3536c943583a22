// Stand-in for the host's FileSaverDescriptor: the title, description and extensions of a save dialog.
package com.intellij.openapi.fileChooser;

import java.util.Arrays;
import java.util.List;

public class FileSaverDescriptor extends FileChooserDescriptor {
    private final List<String> extensions;

    public FileSaverDescriptor(String title, String description, String... extensions) {
        super(true, true, true, true, false, false);
        setTitle(title);
        setDescription(description);
        this.extensions = Arrays.asList(extensions);
    }
}
