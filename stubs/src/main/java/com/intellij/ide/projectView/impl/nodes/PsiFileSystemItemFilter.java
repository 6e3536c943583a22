// Stand-in for the host's filter of the files and folders a project-view directory node shows.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.psi.PsiFileSystemItem;

public interface PsiFileSystemItemFilter {
    boolean shouldShow(PsiFileSystemItem item);
}
