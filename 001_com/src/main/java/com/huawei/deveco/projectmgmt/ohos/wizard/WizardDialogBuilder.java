/*
 * Collects settings for a model-driven wizard dialog and turns them into a configured
 * ModelWizardDialog. Callers pass the wizard and title to a constructor, may set options, then
 * call build. build fills any unset sizes from the header layout's defaults, then creates and
 * initialises the dialog. Finally it sizes the content panel, capping each dimension at a fraction
 * of the screen.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard;

import com.huawei.common.ui.wizard.HeaderDecorateLayout;
import com.huawei.common.ui.wizard.ModelWizardDialog;
import com.huawei.common.ui.wizard.WizardModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WizardDialogBuilder {
    /**
     * Fraction of the screen that each content-panel dimension may use; on a 1920x1080 screen the
     * cap is 1536x864.
     */
    private static final float SCREEN_PERCENT = 0.8F;
    @NotNull
    private final WizardModel wizard;
    @NotNull
    private final String title;
    @Nullable
    private Component parent;
    @Nullable
    private Project project;
    @Nullable
    private URL helpUrl;
    @NotNull
    private DialogWrapper.IdeModalityType modalityType;
    @Nullable
    private Dimension minimumSize;
    @Nullable
    private Dimension preferredSize;

    public WizardDialogBuilder(@NotNull WizardModel wizard, @NotNull String title) {
        this(wizard, title, null);
    }

    public WizardDialogBuilder(@NotNull WizardModel wizard, @NotNull String title, @Nullable Component parent) {
        // Dialogs use IDE-wide modality unless setModalityType changes it.
        this.modalityType = DialogWrapper.IdeModalityType.IDE;
        this.wizard = wizard;
        this.title = title;
        this.parent = parent;
    }

    public WizardDialogBuilder setProject(@Nullable Project project) {
        this.project = project;
        return this;
    }

    public WizardDialogBuilder setModalityType(@NotNull DialogWrapper.IdeModalityType modalityType) {
        this.modalityType = modalityType;
        return this;
    }

    /**
     * Returns void, so it cannot be chained like the other setters; null makes build use the
     * layout's default minimum size.
     */
    public void setMinimumSize(@Nullable Dimension minimumSize) {
        this.minimumSize = minimumSize;
    }

    public WizardDialogBuilder setPreferredSize(@Nullable Dimension preferredSize) {
        this.preferredSize = preferredSize;
        return this;
    }

    public void setHelpUrl(@Nullable URL helpUrl) {
        this.helpUrl = helpUrl;
    }

    public ModelWizardDialog build() {
        HeaderDecorateLayout headerDecorateLayout = new HeaderDecorateLayout();
        // Defaults are written back into the fields, so a later build call keeps them instead of
        // asking a new layout.
        if (this.minimumSize == null) {
            this.minimumSize = headerDecorateLayout.getDefaultMinSize();
        }

        if (this.preferredSize == null) {
            this.preferredSize = headerDecorateLayout.getDefaultPreferredSize();
        }

        ModelWizardDialog dialog = new ModelWizardDialog(this.wizard, headerDecorateLayout, this.project, this.parent, this.modalityType);
        dialog.setTitle(this.title);
        dialog.setHelpUrl(this.helpUrl);
        dialog.initial();
        // The content panel is fetched only after initial(), and it is left unsized when null.
        JComponent contentPanel = dialog.getContentPanel();
        if (contentPanel != null) {
            contentPanel.setMinimumSize(getClampedSize(this.minimumSize));
            contentPanel.setPreferredSize(getClampedSize(this.preferredSize));
        }

        return dialog;
    }

    // Limits the size to a fraction of the screen size
    @NotNull
    private static Dimension getClampedSize(Dimension size) {
        // Screen size is read on every call, and each axis is clamped on its own. For example, a
        // 1200x900 request on a 1920x1080 screen becomes 1200x864.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(Math.min(size.width, (int)(SCREEN_PERCENT * (float)screenSize.width)), Math.min(size.height, (int)(SCREEN_PERCENT * (float)screenSize.height)));
    }
}
