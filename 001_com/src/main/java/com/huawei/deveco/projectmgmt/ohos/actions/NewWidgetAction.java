/*
 * Adds a service widget to the selected module through NewWidgetDialog. update counts the widgets
 * already attached to the module's form-capable abilities. At the cap, the action shows a limit
 * message and is disabled. Otherwise it is labelled "Service Widget", shown only when every device
 * type of the module is in the supported set, and enabled once sync finishes. actionPerformed
 * resolves the module again and opens the dialog.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewWidgetDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonConstant;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * New service widget Action which allows user to create new service widget
 */
public class NewWidgetAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewWidgetAction.class);
    /**
     * Used both as the normal menu label and as the name inserted into the limit message.
     */
    private static final String CARD_NAME = "Service Widget";
    /**
     * Cap on widgets across the module's form-capable abilities; a count of 16 or more disables
     * the action.
     */
    private static final int MAX_SERVICE_WIDGET_NUM = 16;

    /**
     * NewWidgetAction
     */
    public NewWidgetAction() {
        super(ProjectMgmtBundle.message("action.service.widget.name"));
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        Presentation presentation = anActionEvent.getPresentation();
        presentation.setIcon(Icons.MENU_SERVICE_WIDGET);

        Project project = anActionEvent.getProject();
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project,
            virtualFile);
        // checkValid guards every later use of moduleModel. It also rejects an empty device type
        // list, which would otherwise pass the containsAll check below without any test.
        if (!checkValid(project, moduleModel)) {
            presentation.setVisible(false);
            return;
        }
        // In "faMode" modules the regular ability list is scanned; for any other api type the
        // extension ability list is used.
        List<OhosAbility> abilityList = "faMode".equals(moduleModel.getApiType())
            ? moduleModel.getAbilityList()
            : moduleModel.getExtensionAbilityList();
        List<OhosWidget> widgetList = new ArrayList<>();
        for (OhosAbility ohosAbility : abilityList) {
            // An ability contributes its widgets when its type is FORM, or when it is SERVICE with
            // forms enabled. Any other ability, including a SERVICE with forms disabled, is
            // skipped.
            if (!AbilityType.FORM.toString().equals(ohosAbility.getType())
                && (!AbilityType.SERVICE.toString().equals(ohosAbility.getType())
                || !ohosAbility.isFormsEnabled())) {
                continue;
            }
            widgetList.addAll(ohosAbility.getWidgetList());
        }
        // For example, two form abilities holding 10 and 6 widgets give 16, which reaches the cap.
        // The message is formatted with the card name and 16 as its arguments. This branch leaves
        // visibility as it already was.
        if (widgetList.size() >= MAX_SERVICE_WIDGET_NUM) {
            presentation.setText(String.format(Locale.ENGLISH,
                ProjectMgmtBundle.message("max.service.widget.num.message"),
                CARD_NAME, MAX_SERVICE_WIDGET_NUM));
            presentation.setEnabled(false);
            return;
        } else {
            presentation.setText(CARD_NAME);
        }
        // Add-on modules are checked against their own support set. Because containsAll is used, a
        // module with two device types is shown only if both are in the set.
        Set<String> deviceSet =  ProjectUtil.isAddOnModule(moduleModel)
            ? CommonConstant.ADD_ON_MODULE_SUPPORT_SERVICE_WIDGET : CommonConstant.SUPPORT_SERVICE_WIDGET;
        boolean isDeviceSupport = deviceSet.containsAll(moduleModel.getDeviceTypeList());
        presentation.setVisible(isDeviceSupport);
        presentation.setEnabled(CommonProjectUtil.isSyncFinished(project));
    }

    /**
     * Returns false for a missing project, module or project model, and for a null or empty device
     * type list.
     */
    private boolean checkValid(Project project, OhosModuleModel moduleModel) {
        if (project == null || moduleModel == null || moduleModel.getProjectModel() == null) {
            return false;
        }
        if (moduleModel.getDeviceTypeList() == null || moduleModel.getDeviceTypeList().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        // The module is resolved again from the event; a null model logs an error and no dialog
        // opens.
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            LOGGER.error("create service widget error, cause:get module model error");
            return;
        }
        NewWidgetDialog newWidgetDialog = NewWidgetDialog.createDialog(moduleModel);
        newWidgetDialog.show();
    }
}
