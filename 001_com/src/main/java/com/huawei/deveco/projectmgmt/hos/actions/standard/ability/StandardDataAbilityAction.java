/*
 * Opens the new-ability dialog preset for a data ability. The base class first resolves the module
 * model from the selected file. The dialog then gets a title, a default name, a template name and
 * the DATA type, and its launcher option is hidden. Extension parameters are added before the
 * dialog is shown, so the template receives them.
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
 * 新建 DataAbility
 */
public class StandardDataAbilityAction extends AbstractStandardAbilityAction {
    private static final String DEFAULT_PAGE_ABILITY_NAME = "DataAbility";
    private static final String TEMPLATE_NAME = "[Standard]Data Ability";

    public StandardDataAbilityAction() {
        super(ProjectMgmtBundle.message("wizard.action.new.data.ability"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // A null model means the base class has already logged the error, so the action returns
        // without opening a dialog.
        final HosModuleModel moduleModel = getStandardModuleModel(anActionEvent);
        if (Objects.isNull(moduleModel)) {
            return;
        }
        final NewAbilityDialog dialog = new NewAbilityDialog(moduleModel);
        dialog.setTitle(ProjectMgmtBundle.message("wizard.new.data.ability.dialog.title"));
        dialog.setDefaultAbilityName(DEFAULT_PAGE_ABILITY_NAME);
        dialog.setTemplateName(TEMPLATE_NAME);
        dialog.setAbilityType(AbilityType.DATA.toString());
        dialog.setShouldShowLauncher(false);
        dialog.addExtensionParam("category", Category.EXTENSION_ABILITY.value());
        // Among the three standard actions, only this one passes the module's bundle name and a
        // false permissionsExists flag to the template.
        dialog.addExtensionParam("bundleName", moduleModel.getBundleName());
        dialog.addExtensionParam("permissionsExists", false);
        // All three standard actions pass the extension-ability category and "hos" as the template
        // provider name.
        dialog.addExtensionParam("templateProviderName", "hos");
        dialog.show();
    }
}
