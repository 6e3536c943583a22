/*
 * Adds a menu action that opens the ability creation dialog, preset for a service ability, in the
 * module that holds the selected file. It follows the same steps as the data action: find the
 * module model, configure a NewAbilityDialog, then show it. It differs in its name, template,
 * title, type and icon, and it passes only the category extension parameter, with no bundle name
 * or permissions flag.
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
 * create service ability action
 */
public class NewServiceAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewServiceAbilityAction.class);
    /**
     * Passed to setDefaultAbilityName as the initial ability name offered in the dialog.
     */
    private static final String DEFAULT_ABILITY_NAME = "ServiceAbility";
    /**
     * Passed to setTemplateName to pick the service template, unlike the data action's template
     * name.
     */
    private static final String TEMPLATE_NAME = "Service Ability";

    public NewServiceAbilityAction() {
        super(ProjectMgmtBundle.message("wizard.action.new.service.ability"), null, null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile file = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), file);

        // A null model means the selected file could not be tied to a module, so the error is
        // logged and no dialog opens.
        if (moduleModel == null) {
            LOGGER.error("create service ability error, cause:get module model error");
            return;
        }
        NewAbilityDialog newAbilityDialog = new NewAbilityDialog(moduleModel);
        newAbilityDialog.setTitle(ProjectMgmtBundle.message("wizard.new.service.ability.dialog.title"));
        newAbilityDialog.setDefaultAbilityName(DEFAULT_ABILITY_NAME);
        newAbilityDialog.setTemplateName(TEMPLATE_NAME);
        newAbilityDialog.setAbilityType(AbilityType.SERVICE.toString());
        // The launcher option is off, as it is for data abilities.
        newAbilityDialog.setShouldShowLauncher(false);
        // Only the category is passed as an extension parameter, unlike the data action, which
        // also passes the bundle name and a permissions flag.
        newAbilityDialog.addExtensionParam("category", Category.EXTENSION_ABILITY.value());
        newAbilityDialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // Only the icon is set, and showing or hiding the action is left to its group.
        anActionEvent.getPresentation().setIcon(Icons.MENU_SERVICE_ABILITY);
    }
}
