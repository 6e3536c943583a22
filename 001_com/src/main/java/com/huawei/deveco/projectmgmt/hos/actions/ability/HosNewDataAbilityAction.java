/*
 * Adds a menu action that opens the shared new-ability dialog, preset for a data ability.
 * AbilityUtil.getHosNewAbilityDialog builds the dialog from the event and takes this class's
 * logger. A null result ends the action without further steps. Because it extends DumbAwareAction,
 * the action stays usable while indexes are being built.
 */
package com.huawei.deveco.projectmgmt.hos.actions.ability;

import com.huawei.deveco.projectmgmt.hos.actions.ability.util.AbilityUtil;
import com.huawei.deveco.projectmgmt.hos.dialog.HosNewAbilityDialog;
import com.huawei.deveco.projectmgmt.hos.utils.HosIconUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * apps/new/data ability entrance
 */
public class HosNewDataAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(HosNewDataAbilityAction.class);
    /**
     * The name filled into the dialog by default; the user can change it in the dialog.
     */
    private static final String DEFAULT_DATA_ABILITY_NAME = "DataAbility";
    private static final String TEMPLATE_NAME = "Data Ability";

    public HosNewDataAbilityAction() {
        super(ProjectMgmtBundle.message("wizard.action.new.data.ability"), null, null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // A null result means no dialog could be built for this event, so nothing is shown.
        HosNewAbilityDialog hosNewAbilityDialog = AbilityUtil.getHosNewAbilityDialog(anActionEvent, LOGGER);
        if (hosNewAbilityDialog == null) {
            return;
        }
        hosNewAbilityDialog.setTitle(ProjectMgmtBundle.message("wizard.new.data.ability.dialog.title"));
        hosNewAbilityDialog.setDefaultAbilityName(DEFAULT_DATA_ABILITY_NAME);
        hosNewAbilityDialog.setTemplateName(TEMPLATE_NAME);
        // The type is passed as the enum's toString form, while the abilityType extension
        // parameter below uses the separate literal "dataAbility".
        hosNewAbilityDialog.setAbilityType(AbilityType.DATA.toString());
        // The extension parameters are handed to the dialog as extra template values and are all
        // set before show(). The data and service actions add this category parameter; the page
        // action does not.
        hosNewAbilityDialog.addExtensionParam("category", Category.EXTENSION_ABILITY.value());
        hosNewAbilityDialog.addExtensionParam("permissionsExists", false);
        hosNewAbilityDialog.addExtensionParam("abilityType", "dataAbility");
        hosNewAbilityDialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // update only sets the icon; visibility and enabled state are not changed here.
        anActionEvent.getPresentation().setIcon(HosIconUtil.MENU_DATA_ABILITY);
    }
}
