/*
 * IDE action that opens the convert dialog, usable during indexing. update shows it only when the
 * project's base path has a registered ConfigProvider whose default module's language matches
 * UISyntax.ETS and whose compile SDK version is above 7.
 */
package com.huawei.bitfun.uidesigner.sketch.action;

import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.sketch.SketchConvertDialog;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 导入Sketch应用
 *
 */
public class SketchConvertAction extends DumbAwareAction {
    /**
     * 构造函数
     */
    SketchConvertAction() {
        super("Import Sketch", "Convert from sketch to visual", null);
    }

    @Override
    public void update(@NotNull final AnActionEvent event) {
        // Empty if there is no project, no base path or no provider registered for that path; in
        // every such case the action is hidden.
        Optional<ConfigProvider> providerOpt = Optional.of(event)
                .map(AnActionEvent::getProject)
                .map(Project::getBasePath)
                .map(path -> VisualProjectManager.getProvider(path));
        if (providerOpt.isEmpty()) {
            event.getPresentation().setVisible(false);
            return;
        }
        Optional<ModuleModel> defaultModelOpt = providerOpt.get().getDefaultModel();
        // A missing default module or project model falls back to 7, which fails the check below,
        // so such projects hide the action.
        int apiVersion = defaultModelOpt.map(ModuleModel::getProjectModel)
                .map(ProjectModel::getCompileSdkVersion)
                .orElse(7);
        // Case-insensitive match against the ETS display name; a missing language counts as false.
        boolean isArkUIProject = defaultModelOpt.map(ModuleModel::getLanguage)
                .map(language -> StringUtil.equalsIgnoreCase(UISyntax.ETS.getDisplayName(), language))
                .orElse(Boolean.FALSE);
        // For example, an ETS module with SDK 8 shows the action, while SDK 7, or a non-ETS module
        // with SDK 9, hides it.
        event.getPresentation().setVisible(isArkUIProject && apiVersion > 7);
    }

    @Override
    public void actionPerformed(@NotNull final AnActionEvent action) {
        // Each run builds a new dialog and browser, which its own dispose cleans up.
        new SketchConvertDialog(action.getProject()).show();
    }
}
