/*
 * Adds a menu action that opens the shared new-ability dialog, preset for a service ability with
 * the "Service Ability" template. AbilityUtil.getHosNewAbilityDialog builds the dialog from the
 * event and takes this class's logger. A null result ends the action silently. It is a
 * DumbAwareAction, so it stays usable while indexes are being built.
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
 * apps/new/service ability entrance
 */
public class HosNewServiceAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(HosNewServiceAbilityAction.class);
    /**
     * Despite the constant's name, its value "ServiceAbility" is the default name this action puts
     * in the dialog.
     */
    private static final String DEFAULT_PAGE_ABILITY_NAME = "ServiceAbility";
    private static final String TEMPLATE_NAME = "Service Ability";

    public HosNewServiceAbilityAction() {
        super(ProjectMgmtBundle.message("wizard.action.new.service.ability"), null, null);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // Only the icon is set; visibility and enabled state are not changed here.
        anActionEvent.getPresentation().setIcon(HosIconUtil.MENU_SERVICE_ABILITY);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        HosNewAbilityDialog hosNewAbilityDialog = AbilityUtil.getHosNewAbilityDialog(anActionEvent, LOGGER);
        if (hosNewAbilityDialog == null) {
            // No dialog could be built for this event, so the action ends without showing
            // anything.
            return;
        }
        hosNewAbilityDialog.setTitle(ProjectMgmtBundle.message("wizard.new.service.ability.dialog.title"));
        hosNewAbilityDialog.setDefaultAbilityName(DEFAULT_PAGE_ABILITY_NAME);
        hosNewAbilityDialog.setTemplateName(TEMPLATE_NAME);
        hosNewAbilityDialog.setAbilityType(AbilityType.SERVICE.toString());
        // These extension parameters mark the ability as an extension category with no existing
        // permissions and type "serviceAbility". They are all applied before show() opens the
        // dialog.
        hosNewAbilityDialog.addExtensionParam("category", Category.EXTENSION_ABILITY.value());
        hosNewAbilityDialog.addExtensionParam("permissionsExists", false);
        hosNewAbilityDialog.addExtensionParam("abilityType", "serviceAbility");
        hosNewAbilityDialog.show();
    }
}
