/*
 * Adds a menu action that opens the ability creation dialog, preset for a data ability, in the
 * module that holds the selected file. actionPerformed finds the module model from the event's
 * project and virtual file. It then configures a NewAbilityDialog with a title, default name,
 * template name, type and extension parameters, and shows it. update only sets the menu icon.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewAbilityDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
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
 * create data ability action
 */

public class NewDataAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewDataAbilityAction.class);
    /**
     * Passed to setDefaultAbilityName as the initial ability name offered in the dialog.
     */
    private static final String DEFAULT_ABILITY_NAME = "DataAbility";
    /**
     * Passed to setTemplateName, and differs from the template name the service action sets
     * through the same setter.
     */
    private static final String TEMPLATE_NAME = "Data Ability";

    public NewDataAbilityAction() {
        // No description or icon is given here, because update sets the icon each time the menu is
        // refreshed.
        super(ProjectMgmtBundle.message("wizard.action.new.data.ability"), null, null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile file = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), file);
        // With no module model, the action ends before any dialog is built, so nothing is created
        // and the error is only logged.
        if (moduleModel == null) {
            LOGGER.error("create data ability error, cause:get module model error");
            return;
        }
        NewAbilityDialog newAbilityDialog = new NewAbilityDialog(moduleModel);
        newAbilityDialog.setTitle(ProjectMgmtBundle.message("wizard.new.data.ability.dialog.title"));
        newAbilityDialog.setDefaultAbilityName(DEFAULT_ABILITY_NAME);
        newAbilityDialog.setTemplateName(TEMPLATE_NAME);
        // The launcher option is turned off here, while the page action never calls this setter
        // and leaves the dialog's default.
        newAbilityDialog.setShouldShowLauncher(false);
        newAbilityDialog.setAbilityType(AbilityType.DATA.toString());
        // Extension parameters are key/value pairs for the dialog: the category, the bundle name
        // read through the module's project model, and a false permissionsExists flag.
        newAbilityDialog.addExtensionParam("category", Category.EXTENSION_ABILITY.value());
        newAbilityDialog.addExtensionParam("bundleName", moduleModel.getProjectModel()
            .getBundleName());
        newAbilityDialog.addExtensionParam("permissionsExists", false);
        newAbilityDialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // Only the icon is set, so visibility and enabled state come from the surrounding group's
        // update.
        anActionEvent.getPresentation().setIcon(Icons.MENU_DATA_ABILITY);
    }
}
