// Stand-in for the host's FileSystemTree: the folder tree of a file dialog. Nothing is browsed here, so the tree is
// empty and nothing is selected unless a caller selects it.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JTree;

public interface FileSystemTree {
    VirtualFile getSelectedFile();

    JTree getTree();
}
