// Stand-in for the host's PackageChooserDialog: picks a package of a module, listing the packages its source
// folders hold; the start's input picks one by its name.
package com.intellij.ide.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiPackage;
import com.intellij.ui.components.JBList;

import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class PackageChooserDialog extends DialogWrapper {
    private final Module module;
    private final JBList<String> list = new JBList<>();
    private PsiPackage selected;

    public PackageChooserDialog(String title, Module module) {
        super(module.getProject());
        this.module = module;
        // Every directory below a source root is offered by its dotted path, in one sorted flat
        // list; the host's dialog shows the packages as a tree.
        TreeSet<String> packages = new TreeSet<>();
        for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots()) {
            VfsUtilCore.visitChildrenRecursively(root, new VirtualFileVisitor<Void>() {
                @Override
                public boolean visitFile(VirtualFile file) {
                    if (file.isDirectory() && !file.equals(root)) {
                        packages.add(VfsUtilCore.getRelativePath(file, root, '.'));
                    }
                    return true;
                }
            });
        }
        list.setListData(packages.toArray(new String[0]));
        setTitle(title);
        init();
    }

    public void selectPackage(String qualifiedName) {
        list.setSelectedValue(qualifiedName, true);
    }

    public PsiPackage getSelectedPackage() {
        return selected;
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JScrollPane(list);
    }

    @Override
    protected void doOKAction() {
        String name = list.getSelectedValue();
        selected = name == null ? null : JavaPsiFacade.getInstance(module.getProject()).findPackage(name);
        super.doOKAction();
    }
}
