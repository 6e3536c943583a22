/*
 * Provides the menu action that opens the new service widget (card) dialog for the module that
 * owns the selected file. update runs a chain of checks: it hides the item for non-HOS modules,
 * HAR or Java libraries, build or test paths, and system-standard projects. It then shows a
 * disabled item with an explanation when the compile SDK is too old or the widget limit is
 * reached. Otherwise it shows the item only for supported device types. actionPerformed resolves
 * the module again and opens NewHosWidgetDialog for it.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.projectmgmt.hos.dialog.widget.NewHosWidgetDialog;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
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
 * 新建卡片菜单项功能实现类
 *
 */
public class NewHosWidgetAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewHosWidgetAction.class);

    /**
     * The localized widget name is both the normal item text and the first argument of the two
     * explanatory messages.
     */
    private static final String CARD_NAME = ProjectMgmtBundle.message("action.service.widget.name");

    /**
     * These are the only device ids a module may list for the item to appear; see the containsAll
     * check below.
     */
    private static final Set<String> SUPPORT_SERVICE_WIDGET =
            ImmutableSet.of(DeviceType.PHONE.getDeviceId(),
                    DeviceType.TABLET.getDeviceId(),
                    DeviceType.DEFAULT.getDeviceId()
            );
    /**
     * The limit applies to the total number of widgets across all form-enabled page abilities of
     * the module, not to each ability.
     */
    private static final int MAX_SERVICE_WIDGET_NUM = 16;

    public NewHosWidgetAction() {
        super(CARD_NAME);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // 获取当前选中的文件
        VirtualFile selectedFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        Presentation presentation = anActionEvent.getPresentation();
        presentation.setIcon(Icons.MENU_SERVICE_WIDGET);
        // The item starts hidden and disabled. Each later branch either returns with it still
        // hidden or makes it visible, and only the final branch can enable it.
        presentation.setEnabledAndVisible(false);
        final Project project = anActionEvent.getProject();
        final ModuleModel moduleModel = HosCommonProjectUtil.getSelectFileModuleModel(project, selectedFile);
        if (project == null || !(moduleModel instanceof HosModuleModel)) {
            return;
        }
        // Library modules, and files under the module's build or test paths, never show the item.
        if (((HosModuleModel) moduleModel).isHarLibrary()
                || ((HosModuleModel) moduleModel).isJavaLibrary()
                || HosCommonProjectUtil.isBuildOrTestPath(selectedFile, moduleModel)) {
            return;
        }
        final HosProjectModel projectModel = HosCommonProjectUtil.getHosProjectModel((HosModuleModel) moduleModel);
        if (projectModel == null || projectModel.isSupportSystemStandard()) {
            return;
        }
        // For a compile SDK version below 5, the item is shown but stays disabled, with text built
        // from CARD_NAME and 5 that explains the requirement.
        if (((HosModuleModel) moduleModel).getCompileSdkVersion() < 5) {
            presentation.setText(String.format(Locale.ENGLISH, HosProjectMgmtBundle.message("card.requires.min.compile.sdk.version"),
                    CARD_NAME, 5));
            presentation.setVisible(true);
            return;
        }

        // 获取ability的卡片的所有Widget列表
        final List<OhosWidget> widgetList = new ArrayList<>();
        // Only page abilities with forms enabled contribute widgets. For example, two such
        // abilities with 10 and 6 widgets give 16, which reaches the limit and shows the disabled
        // item with the maximum-count message.
        for (OhosAbility ohosAbility : ((HosModuleModel) moduleModel).getAbilityList()) {
            if (AbilityType.PAGE.toString().equals(ohosAbility.getType()) && ohosAbility.isFormsEnabled()) {
                widgetList.addAll(ohosAbility.getWidgetList());
            }
        }
        if (widgetList.size() >= MAX_SERVICE_WIDGET_NUM) {
            presentation.setText(String.format(Locale.ENGLISH, ProjectMgmtBundle.message("max.service.widget.num.message"),
                    CARD_NAME, MAX_SERVICE_WIDGET_NUM));
            presentation.setVisible(true);
            return;
        }

        // The text is reset here because the two branches above replace it with their messages.
        presentation.setText(CARD_NAME);
        // containsAll requires every device id of the module to be in the supported set, so
        // [PHONE, WEARABLE] hides the item, while an empty device list passes and shows it.
        final boolean isDeviceSupport = SUPPORT_SERVICE_WIDGET.containsAll(moduleModel.getDeviceTypeList());
        presentation.setVisible(isDeviceSupport);
        presentation.setEnabled(HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // 获取当前module
        final VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        ModuleModel moduleModel = HosCommonProjectUtil.getSelectFileModuleModel(anActionEvent.getProject(), virtualFile);
        // A null module fails instanceof too, so any failure to resolve a HOS module is logged,
        // and no dialog opens.
        if (!(moduleModel instanceof HosModuleModel)) {
            LOGGER.error("create service widget error, cause: get module model error.");
            return;
        }
        // 创建并显示新建卡片对话框
        final NewHosWidgetDialog newHosWidgetDialog = NewHosWidgetDialog.createDialog(moduleModel);
        newHosWidgetDialog.show();
    }
}
