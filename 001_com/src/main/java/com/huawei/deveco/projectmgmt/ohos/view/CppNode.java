/*
 * Shows a module's native source folder as an ordinary platform directory node, so the usual
 * directory tree and navigation stay, and replaces only the label and icon.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.file.PsiDirectoryFactory;
import com.intellij.util.PlatformIcons;

import org.jetbrains.annotations.NotNull;

/**
 * The module's native source folder (src/main/cpp), shown as "cpp" with the source-folder icon.
 */
public class CppNode extends PsiDirectoryNode {
    public CppNode(Project project, @NotNull VirtualFile cppDirectory, ViewSettings viewSettings) {
        // The virtual folder is first wrapped in a PSI directory, since the parent node is built
        // on PSI directories, not on virtual files.
        super(project, PsiDirectoryFactory.getInstance(project).createDirectory(cppDirectory), viewSettings);
    }

    @Override
    protected void updateImpl(@NotNull PresentationData presentation) {
        // The folder's own name is replaced by the fixed label FileOrDirType.CPP.
        presentation.setPresentableText(FileOrDirType.CPP);
        presentation.setIcon(PlatformIcons.MODULES_SOURCE_FOLDERS_ICON);
    }
}
