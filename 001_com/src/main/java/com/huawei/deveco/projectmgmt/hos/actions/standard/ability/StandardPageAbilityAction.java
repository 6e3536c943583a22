/*
 * Opens the new-ability dialog preset for a page ability. The base class first resolves the module
 * model from the selected file, and the dialog then gets a title, a default name, a template name
 * and the PAGE type. Whether the super-visual option appears depends on the module's UI syntax.
 * Two extension parameters are added before the dialog is shown.
 */
package com.huawei.deveco.projectmgmt.hos.actions.standard.ability;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewAbilityDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * 新建 Page Ability
 */
public class StandardPageAbilityAction extends AbstractStandardAbilityAction {
    private static final String DEFAULT_PAGE_ABILITY_NAME = "PageAbility";
    private static final String TEMPLATE_NAME = "[Standard]Page Ability";

    public StandardPageAbilityAction() {
        super(ProjectMgmtBundle.message("wizard.action.new.page.ability"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // A null model has already been logged by the base class, so no dialog is opened.
        final HosModuleModel moduleModel = getStandardModuleModel(anActionEvent);
        if (Objects.isNull(moduleModel)) {
            return;
        }

        // Unlike the data and service actions, this one does not change the launcher setting, so
        // the dialog keeps its own default.
        final NewAbilityDialog dialog = new NewAbilityDialog(moduleModel);
        dialog.setTitle(ProjectMgmtBundle.message("wizard.new.page.ability.dialog.title"));
        dialog.setDefaultAbilityName(DEFAULT_PAGE_ABILITY_NAME);
        dialog.setTemplateName(TEMPLATE_NAME);
        dialog.setAbilityType(AbilityType.PAGE.toString());
        // The super-visual option is shown unless the module's language maps to the ETS display
        // name: an ETS module hides it, and any other syntax shows it.
        dialog.setShouldShowSuperVisual(!UISyntax.ETS.getDisplayName().equals(UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage())));
        dialog.addExtensionParam("category", Category.EXTENSION_ABILITY.value());
        dialog.addExtensionParam("templateProviderName", "hos");
        dialog.show();
    }
}
