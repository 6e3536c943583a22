/*
 * Opens the HVD creation wizard pre-filled from the selected HVD so the user can create a copy of
 * it. The label starts hidden and the action disabled, so a click reaches the wizard only after
 * other code enables it.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.common.ui.wizard.ModelWizardDialog;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.ux.WizardUtils;
import com.huawei.utils.HvdBundle;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Duplicate HVD action
 */
public class DuplicateHvdAction extends HvdAction {
    private final HvdInfoProvider provider;

    public DuplicateHvdAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider provider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.duplicate.text"),
            HvdBundle.message("hvd.ui.action.duplicate.description"));
        this.provider = provider;
    }

    @Override
    public void update() {
        // The label's paint calls update before drawing, so this runs on every repaint and the
        // copy icon is set again each time.
        getComponent().setIcon(HvdIconPair.DEVICE_COPY_DEFAULT.getIcon());
    }

    @Override
    public void initComponent(JLabel comp) {
        if (comp != null) {
            comp.setIcon(HvdIconPair.DEVICE_COPY_DEFAULT.getIcon());
            comp.setToolTipText(getDescription());
            comp.setVisible(false);
        }
        // This takes effect because getComponent stores the label before it calls initComponent.
        // If no label is set, setEnabled returns without changing the flag.
        setEnabled(false);
    }

    @Override
    public void doPerformed() {
        if (!isEnabled()) {
            return;
        }

        HvdInfo hvdInfo = getHvdInfo();
        ModelWizardDialog dialog = WizardUtils.createHvdWizardForDuplication(provider.getComponent(),
            provider.getProject(), hvdInfo);

        // showAndGet is modal, so it returns only when the user closes the wizard.
        dialog.showAndGet();
    }
}
