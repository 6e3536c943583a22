// Stand-in for the host's FileChooserDescriptor: what a file chooser may pick (files, folders, one or many), with
// its title, roots and filter. The stand-in choosers (see FileChooser) use it to accept or refuse a pick.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserDescriptor extends UserDataHolderBase {
    private final boolean chooseFiles;
    private final boolean chooseFolders;
    private final boolean chooseJars;
    private final boolean chooseMultiple;
    private String title = "";
    private String description = "";
    private boolean showFileSystemRoots = true;
    private boolean showHiddenFiles;
    private final List<VirtualFile> roots = new ArrayList<>();
    private Condition<? super VirtualFile> fileFilter;

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars,
        boolean chooseJarsAsFiles, boolean chooseJarContents, boolean chooseMultiple) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
        // chooseJarsAsFiles is merged into chooseJars and chooseJarContents is ignored, so nothing
        // inside a jar can be picked here, unlike the IDE, where chooseJarContents lets files
        // within archives be chosen.
        this.chooseJars = chooseJars || chooseJarsAsFiles;
        this.chooseMultiple = chooseMultiple;
    }

    /** Whether the host's own chooser is used rather than the system's (there is only one chooser here). */
    public void setForcedToUseIdeaFileChooser(boolean forced) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FileChooserDescriptor withTitle(String title) {
        setTitle(title);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChooseMultiple() {
        return chooseMultiple;
    }

    public List<VirtualFile> getRoots() {
        return roots;
    }

    public void setRoots(VirtualFile... roots) {
        this.roots.clear();
        this.roots.addAll(Arrays.asList(roots));
    }

    public void setRoots(List<VirtualFile> roots) {
        this.roots.clear();
        this.roots.addAll(roots);
    }

    public FileChooserDescriptor withRoots(VirtualFile... roots) {
        setRoots(roots);
        return this;
    }

    public FileChooserDescriptor withRoots(List<? extends VirtualFile> roots) {
        this.roots.clear();
        this.roots.addAll(roots);
        return this;
    }

    public void setShowFileSystemRoots(boolean showFileSystemRoots) {
        this.showFileSystemRoots = showFileSystemRoots;
    }

    public FileChooserDescriptor withShowFileSystemRoots(boolean showFileSystemRoots) {
        setShowFileSystemRoots(showFileSystemRoots);
        return this;
    }

    public boolean isShowHiddenFiles() {
        return showHiddenFiles;
    }

    public FileChooserDescriptor withShowHiddenFiles(boolean showHiddenFiles) {
        this.showHiddenFiles = showHiddenFiles;
        return this;
    }

    public FileChooserDescriptor withFileFilter(Condition<? super VirtualFile> filter) {
        this.fileFilter = filter;
        return this;
    }

    public boolean isFileVisible(VirtualFile file, boolean showHiddenFiles) {
        if (!showHiddenFiles && file.getName().startsWith(".")) {
            return false;
        }
        return file.isDirectory() || fileFilter == null || fileFilter.value(file);
    }

    public boolean isFileSelectable(VirtualFile file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            return chooseFolders;
        }
        boolean isJar = file.getName().endsWith(".jar");
        return (chooseFiles || isJar && chooseJars) && (fileFilter == null || fileFilter.value(file));
    }

    public void validateSelectedFiles(VirtualFile[] files) throws Exception {
    }
}
