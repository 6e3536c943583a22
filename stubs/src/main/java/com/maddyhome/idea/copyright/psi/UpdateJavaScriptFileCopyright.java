/*
 * Stand-in for the Copyright plug-in's updater of JavaScript files (a bundled plug-in of the host, not rebuilt): the
 * file it updates, and whether it takes it.
 */
package com.maddyhome.idea.copyright.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.maddyhome.idea.copyright.CopyrightProfile;

public class UpdateJavaScriptFileCopyright implements UpdateCopyright {
    private final Project project;
    private final VirtualFile root;

    public UpdateJavaScriptFileCopyright(Project project, Module module, VirtualFile root, CopyrightProfile options) {
        this.project = project;
        this.root = root;
    }

    protected PsiFile getFile() {
        return root == null || !root.isValid() ? null : PsiManager.getInstance(project).findFile(root);
    }

    protected boolean accept() {
        return getFile() != null;
    }
}
