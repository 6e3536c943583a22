/*
 * Decides whether a page-creation action group appears for a selected file. The file must sit in a
 * "pages" directory of an ability, in an add-on module that is not a har module. update delegates
 * to shouldShowAction, which resolves the selected file's module model, rejects har and non-add-on
 * modules, and passes the file's canonical path to isInPagesDir. That method builds the candidate
 * pages directories of each ability and accepts the path if any of them contains it.
 */
package com.huawei.deveco.projectmgmt.hos.actions.page.hvigor;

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
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class HvigorPageActionGroup extends DefaultActionGroup
{
    private static final String EMPTY_STR = "";

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        anActionEvent.getPresentation().setVisible(shouldShowAction(anActionEvent));
    }

    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        Project project = anActionEvent.getProject();
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        if (moduleModel == null || virtualFile == null) {
            return false;
        }
        // har模块或非addOn模块不显示
        if ("har".equals(moduleModel.getModuleType()) || !ProjectUtil.isAddOnModule(moduleModel)) {
            return false;
        }
        String selectedPath = virtualFile.getCanonicalPath();
        // The directory scan runs only after the module checks pass, so a har or non-add-on module
        // is never scanned.
        return (selectedPath != null && !StringUtil.isEmpty(selectedPath)) && isInPagesDir(moduleModel, selectedPath);
    }

    /**
     * Returns true as soon as one ability's pages directory contains selectedPath. A module
     * without a path, a language or abilities yields false.
     */
    protected boolean isInPagesDir(ModuleModel moduleModel, final String selectedPath) {
        // 路径信息
        String modulePath = moduleModel.getModulePath();
        String language = moduleModel.getLanguage();
        if (StringUtil.isEmpty(modulePath) || StringUtil.isEmpty(language)) {
            return false;
        }
        List<OhosAbility> abilityList = moduleModel.getAbilityList();
        boolean isFaMode = "faMode".equals(moduleModel.getApiType());
        if (CollectionUtils.isEmpty(abilityList)) {
            return false;
        }
        for (OhosAbility ability : abilityList) {
            // Outside FA mode the name is empty. An empty segment drops out of the joined path, so
            // every ability maps to the same src/main/<UI syntax dir>/pages directory.
            String abilityDirName = isFaMode ? ability.getSrcPath() : EMPTY_STR;
            // lite wearable场景，abilityDirName为空
            if (abilityDirName == null) {
                // containsAll also holds for an empty device type list, so a module with no device
                // types falls back to the ability name, the same as a lite module.
                if (!DeviceType.LITE_DEVICE_SET.containsAll(moduleModel.getDeviceTypeList())) {
                    continue;
                }
                abilityDirName = ability.getName();
            }
            // 暂时不支持service添加页面
            if (isFaMode && AbilityType.SERVICE.toString().equals(ability.getType())){
                continue;
            }

            // abilityPath
            final String abilityPagesPath = FileUtil.toCanonicalPath(Paths.get(modulePath, "src", "main", UISyntax.getUISyntaxSrcPath(language), abilityDirName, "pages").normalize().toString());
            final String superVisualPagesPath = FileUtil.toCanonicalPath(Paths.get(modulePath, "src", "main", "supervisual", abilityDirName, "pages").normalize().toString());
            // Non-strict isAncestor accepts the pages directory itself as well as anything below
            // it.
            if (FileUtil.isAncestor(abilityPagesPath, selectedPath, false) || FileUtil.isAncestor(superVisualPagesPath, selectedPath, false)) {
                return true;
            }
        }
        return false;
    }
}
