/*
 * Shows or hides an action group so that it appears only when the selected file lies inside a
 * pages directory of one of the abilities of a module that is not har, shared or add-on. update
 * asks shouldShowAction, which resolves the selected file and its module from the event, rejects
 * the excluded module types, and passes the file's canonical path to isInPagesDir. isInPagesDir
 * builds two candidate directories per ability, one under the UI syntax source directory and one
 * under supervisual, and stops at the first one that contains the path.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.page;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class PageActionGroup extends DefaultActionGroup {
    /**
     * Used as the ability segment outside faMode; Paths.get drops empty segments, so the pages
     * directory then sits directly under the syntax source directory.
     */
    private static final String EMPTY_STR = "";

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // Only visibility is set here; the enabled state is left as the framework provides it.
        anActionEvent.getPresentation().setVisible(shouldShowAction(anActionEvent));
    }

    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        final DataContext dataContext = anActionEvent.getDataContext();
        final VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        Project project = anActionEvent.getProject();
        final OhosModuleModel currentModuleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        // A missing file or module hides the group, as do the har and shared module types.
        if (currentModuleModel == null || virtualFile == null || "har".equals(currentModuleModel.getModuleType())
                || "shared".equals(currentModuleModel.getModuleType())) {
            return false;
        }

        if (ProjectUtil.isAddOnModule(currentModuleModel)) {
            return false;
        }

        String selectedPath = virtualFile.getCanonicalPath();
        if (selectedPath == null || StringUtil.isEmpty(selectedPath)) {
            return false;
        }

        // The canonical path is compared against canonical directories, so symlinked and relative
        // forms match consistently.
        return isInPagesDir(currentModuleModel, selectedPath);
    }

    /**
     * Checks whether the selected path lies in the pages directory of one of the module's abilities.
     *
     * @param currentModuleModel module of the selected file
     * @param selectedPath canonical path of the selected file
     * @return true if the path is inside a pages directory
     */
    protected boolean isInPagesDir(ModuleModel currentModuleModel, String selectedPath) {
        String modulePath = currentModuleModel.getModulePath();
        String language = currentModuleModel.getLanguage();
        if (StringUtil.isEmpty(modulePath) || StringUtil.isEmpty(language)) {
            return false;
        }
        List<OhosAbility> abilityList = currentModuleModel.getAbilityList();
        // In faMode each ability has its own source subfolder; in any other API type every ability
        // maps to one shared pages directory.
        boolean isFaMode = "faMode".equals(currentModuleModel.getApiType());
        if (CollectionUtils.isEmpty(abilityList)) {
            return false;
        }

        for (OhosAbility abilityModel : abilityList) {
            String abilityName = isFaMode ? abilityModel.getSrcPath() : EMPTY_STR;
            // abilityName can only be null in faMode, when srcPath is unset; the ability name is
            // then used instead, but only if every device type of the module is a lite device,
            // otherwise the ability is skipped.
            if (abilityName == null) {
                if (!DeviceType.LITE_DEVICE_SET.containsAll(currentModuleModel.getDeviceTypeList())) {
                    continue;
                }
                abilityName = abilityModel.getName();
            }
            // Service abilities have no pages, so in faMode they never make the group visible.
            if (isFaMode && AbilityType.SERVICE.toString().equals(abilityModel.getType())) {
                continue;
            }

            // Example: modulePath /p/entry, syntax folder S, abilityName default gives
            // /p/entry/src/main/S/default/pages; outside faMode it gives
            // /p/entry/src/main/S/pages.
            String pagesDir = FileUtil.toCanonicalPath(Paths.get(modulePath, "src", "main",
                UISyntax.getUISyntaxSrcPath(language), abilityName, "pages").normalize().toString());
            String supervisualDir = FileUtil.toCanonicalPath(Paths.get(modulePath, "src", "main", "supervisual",
                    abilityName, "pages").normalize().toString());
            // With strict set to false, the pages directory itself counts as well as any file
            // nested below it.
            if (FileUtil.isAncestor(pagesDir, selectedPath, false) || FileUtil.isAncestor(supervisualDir, selectedPath, false)) {
                return true;
            }
        }
        return false;
    }
}
