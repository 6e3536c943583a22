/*
 * Adds a menu action that opens the ability creation dialog, preset for a page ability, in the
 * module that holds the selected file. It sets only a title, a default name and the ability type.
 * It sets no template name, launcher flag or extension parameters, so those keep whatever the
 * dialog uses by default.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewAbilityDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * create page ability action
 */
public class NewPageAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewPageAbilityAction.class);
    /**
     * Passed to setDefaultAbilityName as the initial ability name offered in the dialog.
     */
    private static final String DEFAULT_PAGE_ABILITY_NAME = "PageAbility";

    public NewPageAbilityAction() {
        // Only the menu text is given, and the icon is applied in update.
        super(ProjectMgmtBundle.message("wizard.action.new.page.ability"), null, null);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // The icon is set on every update call, not in the constructor.
        anActionEvent.getPresentation().setIcon(Icons.MENU_PAGE_ABILITY);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile file = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), file);
        // A selected file outside any resolvable module gives a null model, which is logged as an
        // error and stops the action with no dialog shown.
        if (moduleModel == null) {
            LOGGER.error("create page ability error, cause:get module model error");
            return;
        }
        NewAbilityDialog newAbilityDialog = new NewAbilityDialog(moduleModel);
        newAbilityDialog.setTitle(ProjectMgmtBundle.message("wizard.new.page.ability.dialog.title"));
        newAbilityDialog.setDefaultAbilityName(DEFAULT_PAGE_ABILITY_NAME);
        // The type string comes from AbilityType.PAGE, so the dialog tells page creation apart
        // from the data and service actions by this value.
        newAbilityDialog.setAbilityType(AbilityType.PAGE.toString());
        // The dialog is shown only after all setters have run, so it opens with these presets.
        newAbilityDialog.show();
    }
}
