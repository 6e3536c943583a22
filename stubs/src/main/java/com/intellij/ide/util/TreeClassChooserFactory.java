// Stand-in for the host's TreeClassChooserFactory: makes the choosers of a project's classes and files. Each is a
// dialog listing what its filter accepts (classes by qualified name, files by path in the project), the initial one
// selected; the start's input picks an item by its text.
package com.intellij.ide.util;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.components.JBList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class TreeClassChooserFactory {
    private final Project project;

    private TreeClassChooserFactory(Project project) {
        this.project = project;
    }

    /**
     * Each call makes a new factory, where the host gives one per project.
     */
    public static TreeClassChooserFactory getInstance(Project project) {
        return new TreeClassChooserFactory(project);
    }

    public TreeFileChooser createFileChooser(String title, PsiFile initialFile, FileType fileType,
        TreeFileChooser.PsiFileFilter filter, boolean disableStructureProviders, boolean showLibraryContents) {
        List<PsiFile> files = new ArrayList<>();
        // disableStructureProviders and showLibraryContents are not read, and only files under the
        // project's base folder are offered, never the library files the host can show.
        for (PsiFile file : projectFiles(null)) {
            if ((fileType == null || fileType.equals(file.getFileType())) && filter.accept(file)) {
                files.add(file);
            }
        }
        Chooser<PsiFile> chooser = new Chooser<>(title, files, initialFile,
            file -> VfsUtilCore.getRelativePath(file.getVirtualFile(), project.getBaseDir()));
        return new TreeFileChooser() {
            @Override
            public PsiFile getSelectedFile() {
                return chooser.selected;
            }

            @Override
            public void showDialog() {
                chooser.show();
            }
        };
    }

    /** The top-level classes of the project's files. */
    public TreeClassChooser createAllProjectScopeChooser(String title) {
        return createNoInnerClassesScopeChooser(title, GlobalSearchScope.allScope(project), aClass -> true, null);
    }

    /** The top-level classes of the scope's files that the filter accepts. */
    public TreeClassChooser createNoInnerClassesScopeChooser(String title, GlobalSearchScope scope,
        ClassFilter classFilter, PsiClass initialClass) {
        List<PsiClass> classes = new ArrayList<>();
        // The scope only narrows the files under the project's base folder, so classes of
        // libraries, which the host finds through its indexes, are never offered even for
        // allScope.
        for (PsiFile file : projectFiles(scope)) {
            if (file instanceof PsiClassOwner) {
                for (PsiClass aClass : ((PsiClassOwner) file).getClasses()) {
                    if (classFilter.isAccepted(aClass)) {
                        classes.add(aClass);
                    }
                }
            }
        }
        Chooser<PsiClass> chooser = new Chooser<>(title, classes, initialClass, PsiClass::getQualifiedName);
        return new TreeClassChooser() {
            @Override
            public PsiClass getSelected() {
                return chooser.selected;
            }

            @Override
            public void showDialog() {
                chooser.show();
            }
        };
    }

    private List<PsiFile> projectFiles(GlobalSearchScope scope) {
        List<PsiFile> files = new ArrayList<>();
        VirtualFile base = project.getBaseDir();
        if (base == null) {
            return files;
        }
        VfsUtilCore.visitChildrenRecursively(base, new VirtualFileVisitor<Void>() {
            @Override
            public boolean visitFile(VirtualFile file) {
                if (!file.isDirectory() && (scope == null || scope.contains(file))) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                    if (psiFile != null) {
                        files.add(psiFile);
                    }
                }
                return true;
            }
        });
        return files;
    }

    private final class Chooser<T> extends DialogWrapper {
        private final List<T> items;
        private final JBList<String> list = new JBList<>();
        private T selected;

        Chooser(String title, List<T> items, T initial, Function<T, String> text) {
            super(project);
            this.items = items;
            list.setListData(items.stream().map(text).toArray(String[]::new));
            list.setSelectedIndex(items.indexOf(initial));
            setTitle(title);
            init();
        }

        @Override
        protected JComponent createCenterPanel() {
            return new JScrollPane(list);
        }

        @Override
        protected void doOKAction() {
            int index = list.getSelectedIndex();
            selected = index < 0 ? null : items.get(index);
            super.doOKAction();
        }
    }
}
