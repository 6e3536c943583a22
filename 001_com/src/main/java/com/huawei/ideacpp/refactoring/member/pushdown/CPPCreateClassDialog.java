/*
 * Shows a dialog that asks for a new class name and a destination. It offers the source class's
 * own file and that file's folder as the starting choices, and a browse button for picking other
 * folders. The constructor fills the destination combo box before init() builds the panel.
 * doValidate blocks an empty name, and callers then read the choices through getClassName and
 * getTarget.
 */
package com.huawei.ideacpp.refactoring.member.pushdown;

import com.huawei.ideacpp.CPPIcons;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.PlatformIcons;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCreateClassDialog extends DialogWrapper {
    private final PsiElement mySourceClass;
    private final Project myProject;
    /**
     * Wraps the destination combo box with a browse button; its items are VirtualFile objects
     * rather than strings, which getTarget and the renderer rely on.
     */
    private ComponentWithBrowseButton<JComboBox<VirtualFile>> myTargetComboBox = new ComponentWithBrowseButton<>(new JComboBox<>(), null);
    private final JTextField myClassName = new JTextField();

    protected CPPCreateClassDialog(@Nullable Project project, PsiElement sourceClass) {
        super(project, true);
        myProject = project;
        mySourceClass = sourceClass;
        // createTargetComboBox reads mySourceClass, so it has to run after that field is set;
        // init() then calls createCenterPanel, which places the already filled combo box.
        createTargetComboBox();
        setTitle("Create New Class");
        myClassName.setColumns(40);
        init();
    }

    @Nullable
    protected ValidationInfo doValidate() {
        // Only an empty name is rejected; a name made of blanks or one that is not a valid
        // identifier passes, and the error is shown next to the name field.
        if (myClassName.getText().isEmpty()) {
            return new ValidationInfo("New class name cannot be empty", myClassName);
        }

        return null;
    }

    private void createTargetComboBox() {
        List<VirtualFile> sourceRoots = new ArrayList<>();
        // The first entry is the file holding the source class, and the second is the folder that
        // contains it.
        sourceRoots.add(mySourceClass.getContainingFile().getVirtualFile());
        sourceRoots.add(mySourceClass.getContainingFile().getVirtualFile().getParent());
        var comboBox = myTargetComboBox.getChildComponent();
        comboBox.setRenderer(new DefaultListCellRendererImpl());
        // Lets the chooser pick folders only and never single files, so every browsed target is a
        // directory.
        var descriptor = new FileChooserDescriptor(false, true, false, false, false, false);
        // onFileChosen is overridden so the combo box receives the chosen VirtualFile itself as an
        // item.
        myTargetComboBox.addActionListener(new ComponentWithBrowseButton.BrowseFolderActionListener<>(null, null, myTargetComboBox, myProject,
            descriptor, TextComponentAccessor.STRING_COMBOBOX_WHOLE_TEXT) {
            @Override
            protected void onFileChosen(@NotNull VirtualFile chosenFile) {
                // Re-add so the chosen folder appears once and becomes the selection
                comboBox.removeItem(chosenFile);
                comboBox.addItem(chosenFile);
                comboBox.setSelectedItem(chosenFile);
            }
        });

        // Adding to the empty combo box makes the first item, the containing file, the initial
        // selection.
        for (var sourceRoot : sourceRoots) {
            comboBox.addItem(sourceRoot);
        }
    }

    @Nullable
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout());
        panel.add(new JLabel("Create class:"), "align label");
        panel.add(myClassName, "wrap");
        panel.add(new JLabel("Target destination:"), "align label");
        panel.add(myTargetComboBox, "growx");
        return panel;
    }

    public String getClassName() {
        return myClassName.getText();
    }

    public VirtualFile getTarget() {
        // A null selection also fails the instanceof check, so an empty selection throws as well.
        Object item = ((JComboBox) myTargetComboBox.getChildComponent()).getSelectedItem();
        if (!(item instanceof VirtualFile)) {
            throw new IllegalStateException("Failed to get selectedItem.");
        }

        return (VirtualFile) item;
    }

    private static class DefaultListCellRendererImpl extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean isFocused) {
            var component = super.getListCellRendererComponent(list, value, index, isSelected, isFocused);
            // Values that are not a VirtualFile keep the default rendering from their toString.
            if (!(value instanceof VirtualFile virtualFile)) {
                return component;
            }

            setText(virtualFile.getName());
            // Directories get the folder icon and every file gets the C++ file icon, so the source
            // file entry shows as C++.
            setIcon(virtualFile.isDirectory() ? PlatformIcons.FOLDER_ICON : CPPIcons.CPP_FILE);
            return component;
        }
    }
}
