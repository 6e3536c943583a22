/*
 * Shows an editable list of directory paths with a toolbar whose add button opens a single-folder
 * chooser, starting at the project's base directory when it resolves. Each chosen folder is
 * appended to the list model and selected. Callers read the current entries through getSymbolDirs
 * and replace them through setSymbolDirs, which swaps in a new model.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.editor;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.CollectionListModel;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBList;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * 符号directories panel
 *
 */

public class SymbolDirectoriesPanel extends JPanel {
    private final Project myProject;
    private JBList<String> mySymDirsList;
    private CollectionListModel<String> mySymDirsModel;

    public SymbolDirectoriesPanel(Project project) {
        super(new BorderLayout());
        myProject = project;
        mySymDirsModel = new CollectionListModel<>(new ArrayList<>());
        mySymDirsList = new JBList<>(mySymDirsModel);
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(mySymDirsList)
            .setAddAction(this::chooseDirectoryAction);
        add(toolbarDecorator.createPanel());
    }

    private void chooseDirectoryAction(AnActionButton actionButton) {
        // Without a project base path the add action does nothing, so no chooser opens.
        if (myProject.getBasePath() != null) {
            VirtualFile toSelect =
                LocalFileSystem.getInstance().findFileByPath(myProject.getBasePath());
            FileChooserDescriptor fileChooserDescriptor =
                FileChooserDescriptorFactory.createSingleFolderDescriptor();
            VirtualFile choosedFile =
                FileChooser.chooseFile(fileChooserDescriptor, mySymDirsList, myProject, toSelect);
            if (choosedFile != null) {
                // Paths are stored with the platform's separators, so on Windows a chosen folder
                // is listed with backslashes.
                String choosedPath = FileUtil.toSystemDependentName(choosedFile.getPath());
                mySymDirsModel.add(choosedPath);
                // Passing true also scrolls the list so the newly added entry is visible.
                mySymDirsList.setSelectedValue(choosedPath, true);
            }
        }
    }

    /**
     *
     * @return 符号directories and list
     */
    public List<String> getSymbolDirs() {
        // Reads whichever model is current, so entries set by setSymbolDirs and entries added
        // afterwards are both returned.
        return mySymDirsModel.getItems();
    }

    /**
     *
     * @param symDirs 符号directories and list
     */
    public void setSymbolDirs(@NotNull List<String> symDirs) {
        // The model field is replaced too, so later adds and reads use the new model, not the one
        // built in the constructor.
        mySymDirsModel = new CollectionListModel<>(symDirs);
        mySymDirsList.setModel(mySymDirsModel);
    }
}
