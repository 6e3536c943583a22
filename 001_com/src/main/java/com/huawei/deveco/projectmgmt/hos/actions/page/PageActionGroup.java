/*
 * Controls whether the page action group appears for the current selection. The group is visible
 * only when the selection sits in a pages folder of a module's non-form JS component, either under
 * the UI-language source folder or under supervisual. The module must not be har, and the project
 * must not support system standard. The chosen folder is then checked again against components or
 * abilities, depending on the project. Enablement follows project sync alone.
 */
package com.huawei.deveco.projectmgmt.hos.actions.page;

import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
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
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * group action
 *
 */
public class PageActionGroup extends DefaultActionGroup {
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        anActionEvent.getPresentation().setVisible(shouldShowAction(anActionEvent));
        // Enabled is set from sync state only, independent of visibility.
        anActionEvent.getPresentation().setEnabled(HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    private boolean shouldShowAction(final AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        Project project = anActionEvent.getProject();
        HosModuleModel moduleModel = HosCommonProjectUtil.
            getSelectFileHosModuleModel(project, virtualFile);
        // A missing selection or module, or a har module, hides the group.
        if (moduleModel == null || virtualFile == null || "har".equals(moduleModel.getModuleType())) {
            return false;
        }
        HosProjectModel hosProjectModel = HosCommonProjectUtil.getHosProjectModel(moduleModel);
        // Projects with system standard support never show the group through this path.
        if (hosProjectModel == null || hosProjectModel.isSupportSystemStandard()) {
            return false;
        }
        String selectedPath = virtualFile.getCanonicalPath();
        if (StringUtil.isEmpty(selectedPath)) {
            return false;
        }

        String modulePath = moduleModel.getModulePath();
        String language = moduleModel.getLanguage();
        // Both are needed to build the candidate pages folders below.
        if (StringUtil.isEmpty(modulePath) || StringUtil.isEmpty(language)) {
            return false;
        }
        // For component "default" in module /work/entry, the candidates are
        // /work/entry/src/main/<language dir>/default/pages and
        // /work/entry/src/main/supervisual/default/pages. The ancestor test also accepts their
        // subfolders.
        Optional<OhosJsComponent> jsComponent =  moduleModel.getOhosJsComponent().stream().filter(item -> {
            // Components without a name cannot form a path and never match.
            if (item.getName() == null) {
                return false;
            }
            String abilityPagesPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(), "src",
                    "main", UISyntax.getUISyntaxSrcPath(language), item.getName(),
                    "pages").normalize().toString());
            String superVisualPagesPath = FileUtil.toCanonicalPath(
                Paths.get(modulePath, "src", "main", "supervisual",
                    item.getName(), "pages").normalize().toString());
            // isAncestor with strict false also counts a path as its own ancestor, so selecting
            // the pages folder itself matches.
            return FileUtil.isAncestor(abilityPagesPath, selectedPath, false)
                || FileUtil.isAncestor(superVisualPagesPath, selectedPath, false);
        }).findFirst();
        // Only the first matching component, in list order, is used; if none matches or it has
        // type "form", the group is hidden.
        if (jsComponent.isEmpty() || "form".equals(jsComponent.get().getType())) {
            return false;
        }
        // The selection is then checked once more against the project-specific folder rules.
        return isValidSelectedDir(selectedPath, moduleModel);
    }

    private boolean isValidSelectedDir(String selectedPath, HosModuleModel moduleModel) {
        String language = moduleModel.getLanguage();
        HosProjectModel hosProjectModel = HosCommonProjectUtil.getHosProjectModel(moduleModel);
        if (hosProjectModel == null) {
            return false;
        }
        // The rule follows the project: abilities when system standard is supported, JS components
        // otherwise.
        if (hosProjectModel.isSupportSystemStandard()) {
            return isInAbilityDir(moduleModel, language, selectedPath);
        }
        return isInComponentDir(moduleModel, language, selectedPath);
    }

    /**
     * Returns true if the selection lies in or below a pages folder of any ability, either under
     * the UI-language source folder or under supervisual.
     */
    private boolean isInAbilityDir(HosModuleModel moduleModel, String uiSyntax, String selectedPath) {
        List<OhosAbility> abilityList = moduleModel.getAbilityList();
        if (abilityList == null) {
            return false;
        }
        for (OhosAbility ability : abilityList) {
            String abilityDirName = ability.getSrcPath();
            // Abilities without a source path, and service abilities, are skipped, so only the
            // others can match.
            if (abilityDirName == null || AbilityType.SERVICE.toString().equals(ability.getType())) {
                continue;
            }

            // Example: module /work/entry and srcPath MainAbility give
            // /work/entry/src/main/<language dir>/MainAbility/pages.
            String abilityPagesPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(), "src", "main",
                    UISyntax.getUISyntaxSrcPath(uiSyntax), abilityDirName,
                    "pages").normalize().toString());
            String superVisualPagesPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(), "src",
                    "main", "supervisual",
                    abilityDirName, "pages").normalize().toString());

            // The first matching ability ends the search.
            if (FileUtil.isAncestor(abilityPagesPath, selectedPath, false)
                || FileUtil.isAncestor(superVisualPagesPath, selectedPath, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as the component filter above but without the form-type check; returns true on the
     * first named component whose pages folder contains the selection.
     */
    private boolean isInComponentDir(HosModuleModel moduleModel, String uiSyntax, String selectedPath) {
        List<OhosJsComponent> ohosJsComponent = moduleModel.getOhosJsComponent();
        // A null list, as in the ability case, means no match.
        if (ohosJsComponent == null) {
            return false;
        }
        for (OhosJsComponent jsComponent : ohosJsComponent) {
            String componentName = jsComponent.getName();
            if (componentName == null) {
                continue;
            }
            String abilityPagesPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(),
                    "src", "main", UISyntax.getUISyntaxSrcPath(uiSyntax),
                    componentName, "pages").normalize().toString());
            String superVisualPagesPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(), "src",
                    "main", "supervisual", componentName,
                    "pages").normalize().toString());

            if (FileUtil.isAncestor(abilityPagesPath, selectedPath, false)
                || FileUtil.isAncestor(superVisualPagesPath, selectedPath, false)) {
                return true;
            }
        }
        // No component matched, or the list was empty.
        return false;
    }
}
