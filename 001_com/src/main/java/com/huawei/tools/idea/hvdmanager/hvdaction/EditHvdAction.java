/*
 * Opens the HVD wizard on a data model built from the selected HVD so its settings can be edited.
 * As with the other icon actions, the label starts hidden and the action disabled, and a click
 * opens the wizard only after something else enables the action.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.common.ui.wizard.ModelWizardDialog;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.ux.HvdOptionDataModel;
import com.huawei.tools.idea.ux.WizardUtils;
import com.huawei.utils.HvdBundle;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Edit HVD action.
 */
public class EditHvdAction extends HvdAction {
    private final HvdInfoProvider provider;

    public EditHvdAction(@NotNull HvdInfo hvdInfo, @NotNull HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.edit.text"),
            HvdBundle.message("hvd.ui.action.edit.description"));
        this.provider = hvdInfoProvider;
    }

    @Override
    public void update() {
        // The label's paint calls update before drawing, so this icon is set again on every
        // repaint.
        getComponent().setIcon(HvdIconPair.DEVICE_EDIT_DEFAULT.getIcon());
    }

    @Override
    public void initComponent(JLabel comp) {
        if (comp != null) {
            comp.setIcon(HvdIconPair.DEVICE_EDIT_DEFAULT.getIcon());
            comp.setToolTipText(getDescription());
            comp.setVisible(false);
        }
        setEnabled(false);
    }

    @Override
    public void doPerformed() {
        // isEnabled is also false when the HVD info is null, so the wizard is never built for a
        // null HVD from this path.
        if (!isEnabled()) {
            return;
        }

        HvdInfo hvdInfo = getHvdInfo();
        // Editing wraps the HVD in an option data model. Duplication instead passes the HVD itself
        // to a separate wizard factory.
        ModelWizardDialog dialog = WizardUtils.createHvdWizard(provider.getComponent(),
            provider.getProject(), new HvdOptionDataModel(hvdInfo));

        dialog.showAndGet();
    }
}
