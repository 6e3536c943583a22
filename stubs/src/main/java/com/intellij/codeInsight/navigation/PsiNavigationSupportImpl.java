// Stand-in for the host's PsiNavigationSupport (registered in host.xml): an element navigates by opening its file in
// the editor at the element's offset; a directory is only printed (no project view here).
package com.intellij.codeInsight.navigation;

import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;

/**
 * Navigation opens the element's file at its offset, or at offset 0 for a file; unlike the host,
 * navigating to a directory or opening it in the system file manager only prints the path.
 */
public class PsiNavigationSupportImpl extends PsiNavigationSupport {
    @Override
    public Navigatable getDescriptor(PsiElement element) {
        PsiFile file = element.getContainingFile();
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        return virtualFile == null ? null : new OpenFileDescriptor(element.getProject(), virtualFile,
            element instanceof PsiFile ? 0 : element.getTextOffset());
    }

    @Override
    public Navigatable createNavigatable(Project project, VirtualFile file, int offset) {
        return new OpenFileDescriptor(project, file, offset);
    }

    @Override
    public boolean canNavigate(PsiElement element) {
        return element != null && element.isValid() && getDescriptor(element) != null;
    }

    @Override
    public void navigateToDirectory(PsiDirectory directory, boolean requestFocus) {
        System.out.println("navigate to directory " + directory.getVirtualFile().getPath());
    }

    @Override
    public void openDirectoryInSystemFileManager(File file) {
        System.out.println("open in the system's file manager: " + file);
    }
}
