/*
 * Shows an editable list of symbol directory paths whose only toolbar action adds a folder picked
 * from a chooser that opens at the project's base directory. The chosen path is converted to the
 * system's separator form, appended and selected. getSymbolDirs reads the current model, and
 * setSymbolDirs swaps in a new model for the list.
 */
package com.huawei.hos.setting;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.CollectionListModel;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBList;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Symbol dirs panel
 *
 */
public class SymbolDirectoriesPanel extends JPanel {
    private static final long serialVersionUID = 2168628335773147154L;

    private final Project myProject;
    private JBList<String> mySymDirsList;
    /**
     * Not final because setSymbolDirs replaces it; chooseDirectoryAction and getSymbolDirs read
     * this field, so both use whichever model is current.
     */
    private CollectionListModel<String> mySymDirsModel;

    /**
     * The public constructor
     *
     * @param project the Project
     *
     */
    public SymbolDirectoriesPanel(Project project) {
        super(new BorderLayout());
        this.myProject = project;
        mySymDirsModel = new CollectionListModel<>(new ArrayList<>());
        mySymDirsList = new JBList<>(mySymDirsModel);
        ToolbarDecorator decorator =
            ToolbarDecorator.createDecorator(mySymDirsList).setAddAction(button -> chooseDirectoryAction());
        add(decorator.createPanel());
    }

    /**
     * The add directory action
     */
    private void chooseDirectoryAction() {
        String basePath = myProject.getBasePath();
        // Without a base path the add button does nothing and no chooser opens.
        if (basePath == null) {
            return;
        }
        VirtualFile baseDir = LocalFileSystem.getInstance().findFileByPath(basePath);
        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        VirtualFile chosenFile = FileChooser.chooseFile(descriptor, mySymDirsList, myProject, baseDir);
        if (chosenFile != null) {
            String chosenFilePath = FileUtil.toSystemDependentName(chosenFile.getPath());
            // Nothing checks for duplicates, so choosing the same folder twice adds it twice.
            mySymDirsModel.add(chosenFilePath);
            // Passing true scrolls the list so that the new entry is visible.
            mySymDirsList.setSelectedValue(chosenFilePath, true);
        }
    }

    /**
     * Get the dirs from the model
     */
    public List<String> getSymbolDirs() {
        return mySymDirsModel.getItems();
    }

    /**
     * Set the dirs into the model
     */
    public void setSymbolDirs(@NotNull List<String> symDirs) {
        // The list is rebound to the new model because it still holds the old one, and
        // getSymbolDirs reads the field.
        mySymDirsModel = new CollectionListModel<>(symDirs);
        mySymDirsList.setModel(mySymDirsModel);
    }
}
