/*
 * Adds a menu entry labelled "WorkScheduler" that opens NewExtAbilityDialog for the module with
 * the WorkSchedulerExtAbility template.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability.ext;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewExtAbilityDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;

/**
 * Create WorkSchedulerExtAbility action
 */
public class WorkSchedulerExtAbilityAction extends AbstractExtAbilityAction {
    private static final String TEMPLATE_NAME = "WorkSchedulerExtAbility";

    public WorkSchedulerExtAbilityAction() {
        super("WorkScheduler", Icons.MENU_WORK_SCHEDULER_EXT_ABILITY);
    }

    @Override
    protected void doPerformed(OhosModuleModel moduleModel) {
        // The template name is also used as the default ability name, so the dialog opens
        // prefilled with "WorkSchedulerExtAbility".
        NewExtAbilityDialog newExtAbilityDialog = new NewExtAbilityDialog(moduleModel, TEMPLATE_NAME);
        newExtAbilityDialog.setDefaultAbilityName(TEMPLATE_NAME);
        newExtAbilityDialog.show();
    }
}
