// Stand-in for the host's directory helper of Java projects: a folder below a Java source folder
// (src/<source set>/java, as no source roots are kept here) is a package; with packages flattened it is shown by its
// package name (fully qualified below the source folder), and a package folder with nothing but one package in it is
// an empty middle package.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.ProjectViewDirectoryHelper;
import com.intellij.ide.projectView.impl.nodes.PsiFileSystemItemFilter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

public class JavaProjectViewDirectoryHelper extends ProjectViewDirectoryHelper {
    public JavaProjectViewDirectoryHelper(Project project) {
        super(project);
    }

    @Override
    public boolean isShowFQName(ViewSettings settings, Object parentValue, PsiDirectory value) {
        return settings.isFlattenPackages() && packageName(value.getVirtualFile()) != null;
    }

    @Override
    public String getNodeName(ViewSettings settings, Object parentValue, PsiDirectory directory) {
        String packageName = packageName(directory.getVirtualFile());
        return isShowFQName(settings, parentValue, directory) && !packageName.isEmpty() ? packageName
            : directory.getName();
    }

    @Override
    public boolean isEmptyMiddleDirectory(PsiDirectory directory, boolean strictlyEmpty,
        PsiFileSystemItemFilter filter) {
        return packageName(directory.getVirtualFile()) != null
            && super.isEmptyMiddleDirectory(directory, strictlyEmpty, filter);
    }

    /** The package of a folder below a Java source folder ("" for the source folder), or null for any other. */
    private static String packageName(VirtualFile folder) {
        StringBuilder name = new StringBuilder();
        for (VirtualFile dir = folder; dir != null; dir = dir.getParent()) {
            VirtualFile sourceSet = dir.getParent();
            if ("java".equals(dir.getName()) && sourceSet != null && sourceSet.getParent() != null
                && "src".equals(sourceSet.getParent().getName())) {
                return name.toString();
            }
            name.insert(0, name.length() == 0 ? dir.getName() : dir.getName() + ".");
        }
        return null;
    }
}
