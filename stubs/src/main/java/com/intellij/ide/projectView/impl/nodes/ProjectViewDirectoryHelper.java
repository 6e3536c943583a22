// Stand-in for the host's ProjectViewDirectoryHelper: turns directories and files into project-view nodes, folders
// first, each group by name; folders of no package (the host's own helper shows no Java packages) by their names, an
// empty middle folder being one with nothing but a single folder in it.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class ProjectViewDirectoryHelper {
    private final Project project;

    public ProjectViewDirectoryHelper(Project project) {
        this.project = project;
    }

    public static ProjectViewDirectoryHelper getInstance(Project project) {
        ProjectViewDirectoryHelper helper = project.getService(ProjectViewDirectoryHelper.class);
        return helper != null ? helper : new ProjectViewDirectoryHelper(project);
    }

    public Project getProject() {
        return project;
    }

    public boolean supportsFlattenPackages() {
        return false;
    }

    public boolean supportsHideEmptyMiddlePackages() {
        return false;
    }

    public String getLocationString(PsiDirectory directory, boolean isUrlIncluded, boolean isRootTypeIncluded) {
        return isUrlIncluded ? directory.getVirtualFile().getPresentableUrl() : null;
    }

    public boolean isShowFQName(ViewSettings settings, Object parentValue, PsiDirectory value) {
        return false;
    }

    public String getNodeName(ViewSettings settings, Object parentValue, PsiDirectory directory) {
        return directory.getName();
    }

    /** Whether a folder's node stands for the element: the folder itself, or its file. */
    public boolean canRepresent(Object element, PsiDirectory directory) {
        return element == directory || element == directory.getVirtualFile();
    }

    public boolean skipDirectory(PsiDirectory directory) {
        return false;
    }

    /** A folder with no files and one folder (strictly: nothing else at all) in it. */
    public boolean isEmptyMiddleDirectory(PsiDirectory directory, boolean strictlyEmpty, PsiFileSystemItemFilter filter) {
        PsiDirectory[] directories = directory.getSubdirectories();
        return directories.length == 1 && (strictlyEmpty ? directory.getFiles().length == 0
            : java.util.Arrays.stream(directory.getFiles()).noneMatch(file -> filter == null || filter.shouldShow(file)));
    }

    /** Whether a folder is still shown under its parent: while it exists and the filter lets it be seen. */
    boolean isValidDirectory(PsiDirectory directory, Object parentValue, ViewSettings settings,
        PsiFileSystemItemFilter filter) {
        return directory.isValid() && (filter == null || filter.shouldShow(directory));
    }

    public boolean shouldHideProjectConfigurationFilesDirectory() {
        return true;
    }

    public Collection<AbstractTreeNode<?>> getDirectoryChildren(PsiDirectory directory, ViewSettings settings,
        boolean withSubDirectories) {
        VirtualFile[] children = directory.getVirtualFile().getChildren();
        List<VirtualFile> files = new ArrayList<>(Arrays.asList(children == null ? new VirtualFile[0] : children));
        if (!withSubDirectories) {
            files.removeIf(VirtualFile::isDirectory);
        }
        return createFileAndDirectoryNodes(files, settings);
    }

    public List<AbstractTreeNode<?>> createFileAndDirectoryNodes(List<? extends VirtualFile> files, ViewSettings settings) {
        List<VirtualFile> sorted = new ArrayList<>(files);
        sorted.sort(Comparator.comparing((VirtualFile file) -> !file.isDirectory()).thenComparing(VirtualFile::getName));
        List<AbstractTreeNode<?>> nodes = new ArrayList<>();
        PsiManager psiManager = PsiManager.getInstance(project);
        for (VirtualFile file : sorted) {
            if (file.isDirectory()) {
                PsiDirectory directory = psiManager.findDirectory(file);
                if (directory != null) {
                    nodes.add(new PsiDirectoryNode(project, directory, settings));
                }
            } else {
                PsiFile psiFile = psiManager.findFile(file);
                if (psiFile != null) {
                    nodes.add(new PsiFileNode(project, psiFile, settings));
                }
            }
        }
        return nodes;
    }
}
