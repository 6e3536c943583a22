/*
 * Builds the form for a new value resource as a two-column grid of labels and fields, and reads
 * the user's entries back through the panel getters. The selected source set decides the resource
 * directory, and each selection change rebuilds the qualifier checkboxes from that directory's
 * subfolders, so getDirNames reflects the latest rebuild. The constructor lays out the rows and
 * lists the directories once. When given a file, it then selects the file's source set and
 * qualifier. doValidate checks the name, then the file name, then the chosen directories, and
 * reports the first failure against its field.
 */
package com.huawei.deveco.res.ohos.wizards.fix;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.SourceSetCellRenderer;
import com.huawei.deveco.res.ohos.wizards.SourceSetItem;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The panel of a new value resource: its name and value, the element file it goes to, the resource directory of the
 * module and the qualifier directories (base, en_US, ...) it is added in.
 */
public class CreateResourcePanelImpl implements CreateResourcePanel {
    private static final String BASE = "base";

    /**
     * Folder name left out of the qualifier checkboxes, as is a second copy of base.
     */
    private static final String RAWFILE = "rawfile";

    private final ModuleModel myModule;

    private final ResourceType myResourceType;

    private final JTextField myNameField;

    private final JTextField myValueField = new JTextField();

    private final JTextField myFileNameField;

    private final JComboBox<SourceSetItem> mySourceSetCombo = new JComboBox<>();

    private final JPanel myDirectoriesPanel = new JPanel();

    /**
     * One checkbox per qualifier name. Insertion order is kept, so getDirNames returns the names
     * in listed order with base first.
     */
    private final Map<String, JCheckBox> myDirectories = new LinkedHashMap<>();

    /**
     * Zero rows with two columns allows any number of rows, so each addRow call fills one label
     * cell and then one component cell.
     */
    private final JPanel myPanel = new JPanel(new GridLayout(0, 2));

    public CreateResourcePanelImpl(@NotNull Project project, @NotNull ModuleModel module,
        @NotNull ResourceType resourceType, @Nullable String resourceName, @Nullable VirtualFile defaultFile) {
        myModule = module;
        myResourceType = resourceType;
        myNameField = new JTextField(StringUtil.notNullize(resourceName));
        // The default name comes from the type's name, so a type named "string" gives
        // "string.json".
        myFileNameField = new JTextField(resourceType.getName() + ".json");
        mySourceSetCombo.setModel(new DefaultComboBoxModel<>(
            CreateResourceDialogUtils.getSourceSetItems(module).toArray(new SourceSetItem[0])));
        mySourceSetCombo.setRenderer(new SourceSetCellRenderer<>());
        // Every selection change rebuilds the checkboxes with only base checked, including the
        // setSelectedIndex call in resetFromFile, which then rebuilds them again with its own
        // qualifier.
        mySourceSetCombo.addActionListener(event -> updateDirectories(null));
        myDirectoriesPanel.setLayout(new BoxLayout(myDirectoriesPanel, BoxLayout.Y_AXIS));
        addRow("Resource name:", myNameField);
        addRow("Resource value:", myValueField);
        addRow("File name:", myFileNameField);
        addRow("Source set:", mySourceSetCombo);
        addRow("Create the resource in directories:", myDirectoriesPanel);
        // Runs after the combo has its model, so the first item's directory is listed. With no
        // items the resource directory is null and only base appears.
        updateDirectories(null);
        if (defaultFile != null) {
            resetFromFile(defaultFile, project);
        }
    }

    private void addRow(String label, JComponent component) {
        myPanel.add(new JLabel(label));
        myPanel.add(component);
    }

    /**
     * Lists the qualifier directories of the selected resource directory, "base" first; the given one, else "base",
     * is checked.
     */
    private void updateDirectories(@Nullable String checkedDirectory) {
        myDirectories.clear();
        myDirectoriesPanel.removeAll();
        List<String> names = new ArrayList<>();
        // Base is always listed first, even when the directory lacks it or is missing. It is
        // skipped in the loop below so the map gets no duplicate key.
        names.add(BASE);
        VirtualFile resourceDirectory = getResourceDirectory();
        if (resourceDirectory != null) {
            for (VirtualFile child : resourceDirectory.getChildren()) {
                String name = child.getName();
                if (child.isDirectory() && !BASE.equals(name) && !RAWFILE.equals(name)) {
                    names.add(name);
                }
            }
        }
        // A qualifier that is not listed falls back to base. For example, "zh_CN" with no such
        // subfolder checks base instead.
        String checked = checkedDirectory != null && names.contains(checkedDirectory) ? checkedDirectory : BASE;
        for (String name : names) {
            JCheckBox checkBox = new JCheckBox(name, name.equals(checked));
            myDirectories.put(name, checkBox);
            myDirectoriesPanel.add(checkBox);
        }
        // Components were removed and added after the panel may already be showing, so layout and
        // painting must be redone.
        myDirectoriesPanel.revalidate();
        myDirectoriesPanel.repaint();
    }

    @Override
    public String getResourceName() {
        return myNameField.getText().trim();
    }

    @Override
    public ResourceType getType() {
        return myResourceType;
    }

    @Override
    public String getValue() {
        return myValueField.getText();
    }

    @Override
    @Nullable
    public VirtualFile getResourceDirectory() {
        Object selected = mySourceSetCombo.getSelectedItem();
        if (!(selected instanceof SourceSetItem)) {
            return null;
        }
        // Yields null when nothing exists at the item's path, which leaves only base in the
        // directory list.
        return LocalFileSystem.getInstance().findFileByPath(((SourceSetItem) selected).getResDirUrl());
    }

    @Override
    public List<String> getDirNames() {
        List<String> names = new ArrayList<>();
        // Only checked boxes count, so the list is empty when none is checked, and doValidate
        // rejects that.
        myDirectories.forEach((name, checkBox) -> {
            if (checkBox.isSelected()) {
                names.add(name);
            }
        });
        return names;
    }

    @Override
    public String getFileName() {
        return myFileNameField.getText().trim();
    }

    /**
     * Selects the resource directory that holds the file, and checks the qualifier directory the file is in.
     */
    @Override
    public void resetFromFile(@NotNull VirtualFile file, @NotNull Project project) {
        // Virtual file queries and ancestry checks run under a read action.
        ReadAction.run(() -> {
            for (int i = 0; i < mySourceSetCombo.getItemCount(); i++) {
                VirtualFile directory =
                    LocalFileSystem.getInstance().findFileByPath(mySourceSetCombo.getItemAt(i).getResDirUrl());
                // The strict check means the resource directory itself does not match; the file
                // must lie inside it.
                if (directory != null && VfsUtilCore.isAncestor(directory, file, true)) {
                    mySourceSetCombo.setSelectedIndex(i);
                    String relative = VfsUtilCore.getRelativePath(file, directory, '/');
                    // The first path segment is the qualifier. A file at
                    // "en_US/element/string.json" below the resource directory checks "en_US". The
                    // return stops at the first matching source set.
                    updateDirectories(relative == null ? null : StringUtil.substringBefore(relative, "/"));
                    return;
                }
            }
        });
    }

    @Override
    @Nullable
    public ValidationInfo doValidate() {
        String name = getResourceName();
        // The name is already trimmed, so a name of only spaces counts as empty.
        if (name.isEmpty()) {
            return new ValidationInfo("Resource name is not specified", myNameField);
        }
        // The validator gives error text for an invalid name and null otherwise.
        String error = ValueResourceNameValidator.getErrorTextInOpenHarmony(name);
        if (error != null) {
            return new ValidationInfo(error, myNameField);
        }
        if (getFileName().isEmpty()) {
            return new ValidationInfo("File name is not specified", myFileNameField);
        }
        if (getDirNames().isEmpty()) {
            return new ValidationInfo("Directories are not selected", myDirectoriesPanel);
        }
        return null;
    }

    @Override
    public ModuleModel getModule() {
        return myModule;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return myNameField;
    }

    @Override
    public JComponent getPanel() {
        return myPanel;
    }
}
