/*
 * A file chooser dialog that reuses the platform chooser but drops the last component the
 * superclass adds to its center panel.
 */
package com.huawei.bitfun.uidesigner.dialog;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.ex.FileChooserDialogImpl;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ImageChooserDialog
 */
public class ImageChooserDialog extends FileChooserDialogImpl {
    /**
     * ImageChooserDialog construction
     *
     * @param descriptor    FileChooserDescriptor
     * @param project       Project
     */
    public ImageChooserDialog(@NotNull FileChooserDescriptor descriptor, @Nullable Project project) {
        super(descriptor, project);
    }

    @Override
    protected JComponent createCenterPanel() {
        JComponent component = super.createCenterPanel();
        if (component != null){
            // Removes the child at the highest index of the center panel built by
            // FileChooserDialogImpl; a null panel is returned unchanged.
            component.remove(component.getComponentCount() - 1);
        }
        return component;
    }
}
