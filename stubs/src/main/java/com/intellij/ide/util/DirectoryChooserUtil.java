// Stand-in for the host's DirectoryChooserUtil: the one folder of an IDE view, else the one it lets the user choose.
package com.intellij.ide.util;

import com.intellij.ide.IdeView;
import com.intellij.psi.PsiDirectory;

public final class DirectoryChooserUtil {
    private DirectoryChooserUtil() {
    }

    public static PsiDirectory getOrChooseDirectory(IdeView view) {
        PsiDirectory[] directories = view.getDirectories();
        return directories.length == 1 ? directories[0] : view.getOrChooseDirectory();
    }
}
