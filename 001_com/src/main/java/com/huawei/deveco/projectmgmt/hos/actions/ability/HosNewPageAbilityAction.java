/*
 * Adds a menu action that opens the shared new-ability dialog, preset for a page ability with the
 * "Empty Ability" template. AbilityUtil.getHosNewAbilityDialog builds the dialog from the event
 * and takes this class's logger. A null result ends the action. It is a DumbAwareAction, so it
 * stays usable while indexes are being built.
 */
package com.huawei.deveco.projectmgmt.hos.actions.ability;

import com.huawei.deveco.projectmgmt.hos.actions.ability.util.AbilityUtil;
import com.huawei.deveco.projectmgmt.hos.dialog.HosNewAbilityDialog;
import com.huawei.deveco.projectmgmt.hos.utils.HosIconUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * apps/new/page ability entrance
 */
public class HosNewPageAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(HosNewPageAbilityAction.class);
    private static final String DEFAULT_PAGE_ABILITY_NAME = "PageAbility";
    private static final String TEMPLATE_NAME = "Empty Ability";
    /**
     * The parameter key is a constant here, while the data and service actions write the same key
     * as a literal.
     */
    private static final String ABILITY_TYPE = "abilityType";

    public HosNewPageAbilityAction() {
        super(ProjectMgmtBundle.message("wizard.action.new.page.ability"), null, null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        HosNewAbilityDialog hosNewAbilityDialog = AbilityUtil.getHosNewAbilityDialog(anActionEvent, LOGGER);
        // A null dialog means the event did not lead to a usable dialog, so nothing is shown.
        if (hosNewAbilityDialog == null) {
            return;
        }
        hosNewAbilityDialog.setTitle(ProjectMgmtBundle.message("wizard.new.page.ability.dialog.title"));
        hosNewAbilityDialog.setDefaultAbilityName(DEFAULT_PAGE_ABILITY_NAME);
        hosNewAbilityDialog.setTemplateName(TEMPLATE_NAME);
        // Unlike the data and service actions, no category parameter is added, so the dialog
        // receives only the permission flag and the ability type.
        hosNewAbilityDialog.setAbilityType(AbilityType.PAGE.toString());
        hosNewAbilityDialog.addExtensionParam("permissionsExists", false);
        hosNewAbilityDialog.addExtensionParam(ABILITY_TYPE, "pageAbility");
        // show() comes last so the title, defaults and every extension parameter are in place when
        // the dialog opens.
        hosNewAbilityDialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // update only sets the menu icon and leaves visibility and enabled state unchanged.
        anActionEvent.getPresentation().setIcon(HosIconUtil.MENU_PAGE_ABILITY);
    }
}
