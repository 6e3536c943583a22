/*
 * Shows a checkbox list of resource qualifier directories for a creation dialog and keeps that
 * list in step with the chosen module or source set. The constructor reads the start directory
 * from Parent, wires the buttons and combos, and fills the list through updateDirectories. That
 * method rebuilds myCheckBoxes and myDirNames together from disk, carrying earlier checks and the
 * highlighted row over by directory name. Add, delete and combo changes all end in a refresh.
 * getDirNames and resetFromFile then read or set the checked names for the owning dialog.
 */
package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.actions.folder.CreateHosResourceFolderAction;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.har.HarSourceResourceRepository;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.application.options.ModulesComboBox;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.actions.VirtualFileDeleteProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.CheckBoxList;
import com.intellij.ui.CollectionListModel;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;

/**
 * Creating a dir panel
 *
 */
public class CreateHosXmlResourceDirPanel {
    /**
     * Log entries carry the tag built from HarSourceResourceRepository, not from this panel's
     * class.
     */
    private static final Logger LOG = Logger
            .getInstance(LogLabelUtil.getTag(HarSourceResourceRepository.class));
    /**
     * Appended to a resource directory URL to reach the element folder, whose matching files feed
     * the parent's file combo.
     */
    private static final String PATH_BASE_ELEMENT = "/base/element";
    private static final String PATH_BASE = "base";
    /**
     * Preferred pixel height of each checkbox row; the width of -1 is passed as the preferred
     * width.
     */
    private static final int CHECKBOX_HIGH = 26;
    /**
     * Directory list, contains the checkBox list for dir name widget
     */
    private final JScrollPane myDirectoriesPanel;
    /**
     * Placed in myDirectoriesPanel's viewport; its model is replaced wholesale on every refresh.
     */
    private final CheckBoxList<JCheckBox> myDirectoriesList;
    private final DataContext myDataContext;
    private final VirtualFile resourceDirVirtualFile;
    private final JCheckBox mySelectAllCheckBox;
    private final JButton myNewButton;
    private final JButton myDeleteButton;
    private final Project myProject;
    private final ModulesComboBox myModuleCombo;
    private final JComboBox<SourceSetItem> mySourceSetCombo;
    private final ResourceType myResourceType;
    private final Parent myParent;
    /**
     * Keyed by directory name, which is also each checkbox's text. A refresh replaces the map
     * rather than clearing it, so the old map can still be read to restore checks. It stays empty
     * when there is no resource directory, so getDirNames then returns an empty list.
     */
    private Map<String, JCheckBox> myCheckBoxes = Collections.emptyMap();
    /**
     * Row order of the list model: entry i is the name shown at row i. updateDirectories uses it
     * to turn an old row index back into a name.
     */
    private String[] myDirNames = ArrayUtil.EMPTY_STRING_ARRAY;

    /**
     * Instantiates a new panel
     *
     * @param dataContext         data context
     * @param project             the project
     * @param resourceType        the resource type
     * @param dirPanel            the directory panel
     * @param selectAllCheckBox   Select all check box
     * @param newButton           the new button
     * @param deleteButton        the delete button
     * @param moduleCombo         the module combo
     * @param sourceSetCombo      the source set combo
     * @param parent              the parent
     */
    public CreateHosXmlResourceDirPanel(DataContext dataContext, Project project,
                                        ResourceType resourceType, JScrollPane dirPanel, JCheckBox selectAllCheckBox,
                                        JButton newButton, JButton deleteButton, ModulesComboBox moduleCombo,
                                        JComboBox<SourceSetItem> sourceSetCombo, Parent parent) {
        myProject = project;
        myResourceType = resourceType;
        myParent = parent;
        myDirectoriesPanel = dirPanel;
        myDataContext = dataContext;
        myDirectoriesList = new CheckBoxList<>();
        // Read before the early return below. When it is null, no listeners are attached and the
        // list is never added to the panel.
        resourceDirVirtualFile = myParent.getResourceDirectory();

        this.mySelectAllCheckBox = selectAllCheckBox;
        this.myNewButton = newButton;
        this.myDeleteButton = deleteButton;
        this.myModuleCombo = moduleCombo;
        this.mySourceSetCombo = sourceSetCombo;
        if (resourceDirVirtualFile == null) {
            return;
        }
        setupDirectoriesPanel();
    }

    /**
     * setup directories panel
     */
    private void setupDirectoriesPanel() {
        myNewButton.addActionListener(e -> doAddNewDirectory());
        myDeleteButton.addActionListener(e -> doDeleteDirectory());
        mySelectAllCheckBox.addActionListener(e -> {
            if (mySelectAllCheckBox.isSelected()) {
                doSelectAllDirs();
            } else {
                doUnselectAllDirs();
            }
        });
        // A module change resolves that module's resource path and creates any missing directories
        // on disk. It then refreshes the list and the file combo. An IOException is only logged,
        // and the list keeps its previous content.
        myModuleCombo.addItemListener(e -> {
            Module module = myModuleCombo.getSelectedModule();
            String resourcePath = ModulePathUtil.getResourcePath(module);
            try {
                VirtualFile dirByPath = VfsUtil.createDirectories(VfsUtilCore.urlToPath(resourcePath));
                updateDirectories(true, dirByPath);
            } catch (IOException ioe) {
                LOG.info("Module selection error.");
            }
        });
        // A null model, or a selection that is not a SourceSetItem (for example nothing selected),
        // is ignored without a refresh.
        mySourceSetCombo.addItemListener(e -> {
            ComboBoxModel<SourceSetItem> model = mySourceSetCombo.getModel();
            if (model == null) {
                return;
            }
            Object sourceSetItemObject = model.getSelectedItem();
            if (!(sourceSetItemObject instanceof SourceSetItem)) {
                return;
            }
            SourceSetItem sourceSetItem = (SourceSetItem) sourceSetItemObject;
            String resourcePath = sourceSetItem.getResDirUrl();
            try {
                VirtualFile dirByPath = VfsUtil.createDirectories(VfsUtilCore.urlToPath(resourcePath));
                updateDirectories(true, dirByPath);
            } catch (IOException ioe) {
                LOG.info("Module selection error.");
            }
        });
        // The list is attached to the viewport before the first refresh fills it.
        myDirectoriesPanel.getViewport().add(myDirectoriesList);
        updateDirectories(true, resourceDirVirtualFile);
    }


    /**
     * delete existing directory
     */
    private void doDeleteDirectory() {
        // Collects checked names in list-row order. Map keys are unique and match checkbox texts,
        // so each name is added at most once.
        List<String> selectedDirNameList = new ArrayList<>();
        for (String dirName : myDirNames) {
            for (JCheckBox checkBox : myCheckBoxes.values()) {
                if (checkBox.isSelected() && dirName.equals(checkBox.getText())) {
                    selectedDirNameList.add(dirName);
                }
            }
        }
        VirtualFileDeleteProvider virtualFileDeleteProvider = new VirtualFileDeleteProvider();
        // Deletion always targets the selected module's resource directory, even when the list was
        // last filled from a source set.
        VirtualFile dirByPath = getModuleVirtualFile();
        if (dirByPath == null) {
            return;
        }
        // The provider asks for the file array through this callback. If any checked name has no
        // child in that directory, it returns null instead of a partial array.
        virtualFileDeleteProvider.deleteElement(dataId -> {
            if (CommonDataKeys.VIRTUAL_FILE_ARRAY.is(dataId)) {
                VirtualFile[] virtualFile = new VirtualFile[selectedDirNameList.size()];
                for (int j = 0; j < selectedDirNameList.size(); j++) {
                    VirtualFile selectedDir = dirByPath.findChild(selectedDirNameList.get(j));
                    if (selectedDir == null) {
                        return null;
                    }
                    virtualFile[j] = selectedDir;
                }
                return virtualFile;
            }
            return null;
        });
        // Refreshes without touching the file combo; surviving names keep their checked state.
        updateDirectories(false, dirByPath);
    }

    /**
     * Returns null when directory creation throws; both callers then stop without doing anything.
     */
    private VirtualFile getModuleVirtualFile() {
        Module module = myModuleCombo.getSelectedModule();
        String resourcePath = ModulePathUtil.getResourcePath(module);
        VirtualFile dirByPath = null;
        try {
            dirByPath = VfsUtil.createDirectories(VfsUtilCore.urlToPath(resourcePath));
        } catch (IOException exception) {
            LOG.info("Delete directory error.");
        }
        return dirByPath;
    }

    private void doSelectAllDirs() {
        for (JCheckBox checkBox : myCheckBoxes.values()) {
            checkBox.setSelected(true);
        }
        myDirectoriesList.repaint();
    }

    private void doUnselectAllDirs() {
        for (JCheckBox checkBox : myCheckBoxes.values()) {
            checkBox.setSelected(false);
        }
        myDirectoriesList.repaint();
    }

    private void doAddNewDirectory() {
        VirtualFile virtualFile = getModuleVirtualFile();
        if (virtualFile == null) {
            return;
        }
        // The folder dialog needs a PsiDirectory. The list is refreshed only when the dialog
        // reports at least one created element.
        PsiDirectory psiResDir = PsiManager.getInstance(myProject).findDirectory(virtualFile);
        if (psiResDir != null) {
            PsiElement[] elements = new CreateHosResourceFolderAction().invokeDialog(myDataContext, myProject, psiResDir);
            if (elements.length > 0) {
                updateDirectories(false, virtualFile);
            }
        }
    }

    /**
     * Refresh the entire panel
     *
     * @param pUpdateFileCombo Whether the file combo needs to be refreshed
     * @param pResourceDir     current directory
     */
    private void updateDirectories(boolean pUpdateFileCombo, VirtualFile pResourceDir) {
        // Files in base/element whose element-JSON type equals myResourceType become the file
        // combo entries. If that folder is absent, the list passed on is empty.
        VirtualFile elementFiles = VirtualFileManager.getInstance()
                .findFileByUrl(pResourceDir.getUrl() + PATH_BASE_ELEMENT);
        Set<VirtualFile> elementFileCollection;
        List<VirtualFile> directoriesFileName = Collections.emptyList();
        if (elementFiles != null) {
            elementFileCollection = Collections.singleton(elementFiles);
            directoriesFileName = getResourceDirList(elementFileCollection, myResourceType);
        }
        Set<VirtualFile> dataFileCollection = Collections.singleton(pResourceDir);
        // Only children whose name FolderProperty recognises count as qualifier directories; they
        // are sorted by name before display.
        List<VirtualFile> directories = getResourceDirList(dataFileCollection);
        directories.sort(Comparator.comparing(VirtualFile::getName));

        // The previous map and row names are kept so checks and the highlighted row can be
        // restored by name.
        Map<String, JCheckBox> oldCheckBoxes = myCheckBoxes;
        String[] oldDirNames = myDirNames;

        myCheckBoxes = new HashMap<>();
        myDirNames = new String[directories.size()];
        myDirectoriesList.setBorder(JBUI.Borders.emptyLeft(5));

        List<JCheckBox> checkBoxList = new ArrayList<>();
        for (VirtualFile dir : directories) {
            String dirName = dir.getName();

            // A directory that was not listed before starts unchecked; a name that was already
            // listed keeps its state.
            JCheckBox oldCheckBox = oldCheckBoxes.get(dirName);
            boolean isSelected = false;
            if (oldCheckBox != null) {
                isSelected = oldCheckBox.isSelected();
            }

            JCheckBox checkBox = new JCheckBox(dirName, isSelected);
            checkBox.setPreferredSize(new Dimension(-1, CHECKBOX_HIGH));

            checkBoxList.add(checkBox);
            myCheckBoxes.put(dirName, checkBox);
        }

        // The base folder is always selected and listed first
        JCheckBox baseFolderCheckBox = myCheckBoxes.get(PATH_BASE);
        // Example: a sorted order of [a, base, c] becomes [base, a, c], and base is checked even
        // if the user had unchecked it.
        if (checkBoxList.size() > 0 && baseFolderCheckBox != null) {
            checkBoxList.remove(baseFolderCheckBox);
            baseFolderCheckBox.setSelected(true);
            checkBoxList.add(0, baseFolderCheckBox);
        }
        // Despite its name, this holds the row to highlight again, or -1 when the old name no
        // longer exists.
        int unselectedIndex = -1;
        int oldSelectedIndex = myDirectoriesList.getSelectedIndex();
        // The old row index is turned into a name because rows can shift. For example, if "x" was
        // at row 2 and a new directory sorts before it, "x" is found and highlighted at row 3.
        String dirNameToSelect = oldSelectedIndex >= 0 && oldSelectedIndex < oldDirNames.length ?
                oldDirNames[oldSelectedIndex] : null;
        for (int index = 0; index < checkBoxList.size(); index++) {
            JCheckBox checkBox = checkBoxList.get(index);
            String name = checkBox.getText();
            myDirNames[index] = name;
            if (name.equals(dirNameToSelect)) {
                unselectedIndex = index;
            }
        }
        // Replacing the model drops the list's selection, which is why the saved index is
        // reapplied just after.
        myDirectoriesList.setModel(new CollectionListModel<>(checkBoxList));
        if (unselectedIndex >= 0) {
            myDirectoriesList.setSelectedIndex(unselectedIndex);
        }

        // True only for the initial load and combo changes, so add and delete leave the file combo
        // alone.
        if (pUpdateFileCombo) {
            myParent.updateFilesCombo(directoriesFileName);
        }
    }

    /**
     * reset DialogFile form current Value file
     *
     * @param directory the directory
     */
    public void resetFromFile(@NotNull VirtualFile directory) {
        // Does nothing if the directory is not listed, leaving the current checks untouched.
        // Otherwise it clears every other check so only this one remains.
        JCheckBox checkBox = myCheckBoxes.get(directory.getName());
        if (checkBox == null) {
            return;
        }

        for (JCheckBox otherCheckBox : myCheckBoxes.values()) {
            otherCheckBox.setSelected(false);
        }

        checkBox.setSelected(true);
    }

    /**
     * Gets dir names.
     *
     * @return Create a list of selected dir names.
     */
    public List<String> getDirNames() {
        // Order follows HashMap iteration, not the row order shown in the list.
        List<String> selectedDirs = new ArrayList<>();
        for (Map.Entry<String, JCheckBox> entry : myCheckBoxes.entrySet()) {
            if (entry.getValue().isSelected()) {
                selectedDirs.add(entry.getKey());
            }
        }
        return selectedDirs;
    }

    /**
     * Stops at the first null entry and returns what was gathered so far. Children with no PSI
     * file are skipped.
     */
    private List<VirtualFile> getResourceDirList(@NotNull Collection<VirtualFile> resourceDirs,
                                                 ResourceType resourceType) {
        List<VirtualFile> virtualFileDirs = new ArrayList<>();
        for (VirtualFile virtualFile : resourceDirs) {
            if (virtualFile == null) {
                return virtualFileDirs;
            }
            VirtualFile[] virtualFiles = virtualFile.getChildren();
            for (VirtualFile child : virtualFiles) {
                PsiFile psiFile = PsiManager.getInstance(myProject).findFile(child);
                if (psiFile != null && resourceType.equals(ResourceUtils.getTypeOfElementJson(psiFile))) {
                    virtualFileDirs.add(child);
                }
            }

        }
        return virtualFileDirs;
    }

    /**
     * Same null handling as the overload above, but it filters by a qualifier name FolderProperty
     * accepts rather than by file content.
     */
    private List<VirtualFile> getResourceDirList(@NotNull Collection<VirtualFile> resourceDirs) {
        List<VirtualFile> virtualFileDirs = new ArrayList<>();
        for (VirtualFile virtualFile : resourceDirs) {
            if (virtualFile == null) {
                return virtualFileDirs;
            }
            VirtualFile[] virtualFiles = virtualFile.getChildren();
            for (VirtualFile child : virtualFiles) {
                if (FolderProperty.getConfigForFolder(child.getName()) != null) {
                    virtualFileDirs.add(child);
                }
            }
        }
        return virtualFileDirs;
    }

    /**
     * Defining internal interfaces is convenient for panel operations.
     */
    public interface Parent {
        /**
         * Called once, in the constructor. A null result leaves the panel inert.
         */
        VirtualFile getResourceDirectory();

        /**
         * Receives the element files of myResourceType found under the current resource
         * directory's base/element folder.
         */
        void updateFilesCombo(List<VirtualFile> directoriesFileName);
    }
}
