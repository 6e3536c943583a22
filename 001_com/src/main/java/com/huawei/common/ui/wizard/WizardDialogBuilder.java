/*
 * Collects settings for a wizard dialog and turns them into a configured ModelWizardDialog in
 * build. Unset options keep their defaults: null sizes, parent, project and help URL, IDE modality
 * and a false cancel flag. build fills missing sizes from a new HeaderDecorateLayout and creates
 * the dialog with that layout. It then applies the title, help URL and cancel flag and calls
 * initial, and afterwards sizes the content panel within 80% of the screen. Only setProject,
 * setModalityType and setPreferredSize return the builder for chaining.
 */
package com.huawei.common.ui.wizard;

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
     * Default screen percent default value.
     */
    private static final float SCREEN_PERCENT = 0.8f;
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
    private DialogWrapper.IdeModalityType modalityType = DialogWrapper.IdeModalityType.IDE;
    /**
     * Dialog min size.
     */
    @Nullable
    private Dimension minimumSize;

    /**
     * Dialog preferred size.
     */
    @Nullable
    private Dimension preferredSize;

    /**
     * Cancel forbid or not.
     */
    private boolean canCanCelUntilFinish;

    /**
     * Passes a null parent to the three-argument constructor.
     */
    public WizardDialogBuilder(@NotNull WizardModel wizard, @NotNull String title) {
        this(wizard, title, null);
    }

    public WizardDialogBuilder(@NotNull WizardModel wizard, @NotNull String title, @Nullable Component parent) {
        this.canCanCelUntilFinish = false;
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

    /**
     * Prohibit cancel when the wizard is not complete.
     * @param canCanCelUntilFinish cancel forbid or not.
     */
    public void setCanCelUntilFinish(boolean canCanCelUntilFinish) {
        this.canCanCelUntilFinish = canCanCelUntilFinish;
    }

    public ModelWizardDialog build() {
        final HeaderDecorateLayout headerDecorateLayout = new HeaderDecorateLayout();
        // Defaults are written back into the fields, so a second build call keeps the first
        // layout's default sizes instead of asking the new layout.
        if (minimumSize == null) {
            minimumSize = headerDecorateLayout.getDefaultMinSize();
        }

        if (preferredSize == null) {
            preferredSize = headerDecorateLayout.getDefaultPreferredSize();
        }

        final ModelWizardDialog dialog = new ModelWizardDialog(wizard, headerDecorateLayout, project,
            parent, modalityType);
        dialog.setTitle(title);
        dialog.setHelpUrl(helpUrl);
        dialog.setCanCelUtilCanFinish(canCanCelUntilFinish);
        // The content panel is read only after initial runs, and the sizes are applied only when
        // that panel is non-null.
        dialog.initial();
        final JComponent contentPanel = dialog.getContentPanel();
        if (contentPanel != null) {
            contentPanel.setMinimumSize(getClampedSize(this.minimumSize));
            contentPanel.setPreferredSize(getClampedSize(this.preferredSize));
        }

        return dialog;
    }

    @NotNull
    private static Dimension getClampedSize(Dimension size) {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(
            Math.min(size.width, (int)(screenSize.width * SCREEN_PERCENT)),
            Math.min(size.height, (int)(screenSize.height * SCREEN_PERCENT))
        );
    }
}
