/*
 * Opens the new-ability dialog preset for a service ability. The base class first resolves the
 * module model from the selected file. The dialog then gets a title, a default name, a template
 * name and the SERVICE type, and its launcher option is hidden. Only the category and template
 * provider extension parameters are added before the dialog is shown.
 */
package com.huawei.deveco.projectmgmt.hos.actions.standard.ability;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewAbilityDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * 新建 ServiceAbility
 */
public class StandardServiceAbilityAction extends AbstractStandardAbilityAction {
    private static final String DEFAULT_ABILITY_NAME = "ServiceAbility";
    private static final String TEMPLATE_NAME = "[Standard]Service Ability";

    public StandardServiceAbilityAction() {
        super(ProjectMgmtBundle.message("wizard.action.new.service.ability"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // When no module model is found, the base class has already logged an error, so the action
        // ends here.
        final HosModuleModel moduleModel = getStandardModuleModel(anActionEvent);
        if (Objects.isNull(moduleModel)) {
            return;
        }
        final NewAbilityDialog dialog = new NewAbilityDialog(moduleModel);
        dialog.setTitle(ProjectMgmtBundle.message("wizard.new.service.ability.dialog.title"));
        dialog.setDefaultAbilityName(DEFAULT_ABILITY_NAME);
        dialog.setTemplateName(TEMPLATE_NAME);
        dialog.setAbilityType(AbilityType.SERVICE.toString());
        // The launcher option is hidden, as for data abilities, but no bundle name or permission
        // flag is passed to the template.
        dialog.setShouldShowLauncher(false);
        dialog.addExtensionParam("category", Category.EXTENSION_ABILITY.value());
        dialog.addExtensionParam("templateProviderName", "hos");
        dialog.show();
    }
}
