/*
 * Builds the "Visual" submenu of the new-file menu, which offers a page entry, a component entry,
 * both or neither, depending on where the selection lies in an OpenHarmony module. getChildren
 * first tries the HAR library shortcut. It then runs isInAvailableGroupDir, which finds the
 * ability directory holding the selection and stores that directory's name in the shared
 * abilityName field. isInPagesDir and isInETSDir build their paths from that field, so they must
 * run after it. update shows the group only when getChildren yields at least one action, and
 * enables it once project sync has finished.
 */
package com.huawei.bitfun.uidesigner.action;

import com.huawei.bitfun.uidesigner.icon.Icons;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.utils.ActionUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 新建可视化文件（页面/组件）的菜单组
 *
 */
public class NewVisualActionGroup extends ActionGroup {
    /**
     * Serves as the ability name before any match and as the directory segment for stage-mode
     * abilities; Paths.get skips empty segments, so such paths end at the source root.
     */
    private static final String EMPTY_STR = "";

    /**
     * Shared mutable state: written only by isInAvailableGroupDir on a match, read by both path
     * checks and handed to each action created. Nothing resets it, so it keeps its last value
     * across calls.
     */
    private String abilityName = EMPTY_STR;

    public NewVisualActionGroup() {
        super("Visual", null, Icons.VISUAL_FILE_ICON);
    }

    /**
     * 检查ETS项目
     *
     * @param moduleModel 模块模型
     * @return 检查是否为ets项目
     */
    private boolean isETSProject(@NotNull ModuleModel moduleModel) {
        // Compares display names, so a module counts as ArkTS only when its language maps to the
        // same display name as UISyntax.ETS.
        return UISyntax.ETS.getDisplayName().equals(UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()));
    }

    private boolean isNotSupportVisual(@NotNull ModuleModel moduleModel) {
        // Only ETS modules on SDK 7 are excluded here; other languages on SDK 7 pass.
        return isETSProject(moduleModel) && moduleModel.getProjectModel().getCompileSdkVersion() == 7;
    }

    /**
     * 检查自定义组件是否存在
     *
     * @param moduleModel 模块模型
     * @return 检查是否支持自定义组件
     */
    private boolean isSupportCustomComponent(@NotNull ModuleModel moduleModel) {
        return isETSProject(moduleModel) && moduleModel.getProjectModel().getCompileSdkVersion() > 7;
    }

    private boolean isNotPageAbility(@NotNull String type) {
        // Used only in FA mode; service, data and form abilities are skipped as having no UI
        // pages.
        return AbilityType.SERVICE.toString().equals(type) || AbilityType.DATA.toString().equals(type)
            || AbilityType.FORM.toString().equals(type);
    }

    /**
     * 检查是否新Stage项目
     *
     * @param moduleModel 模块模型
     * @return 检查是否为新stage项目
     */
    private boolean isSupportNewEntry(@NotNull ModuleModel moduleModel) {
        // Gates the whole group: any module on SDK 7 or lower gets no entries, whatever its
        // language.
        return moduleModel.getProjectModel().getCompileSdkVersion() > 7;
    }

    private boolean isInPagesDir(@NotNull ModuleModel moduleModel, @NotNull String selectedPath) {
        if (isNotSupportVisual(moduleModel)) {
            return false;
        }
        String modulePath = moduleModel.getModulePath();
        String language = moduleModel.getLanguage();
        // Example: module /m with ability dir MainAbility gives /m/src/main/<syntax
        // dir>/MainAbility/pages plus the mirror under supervisual. Canonicalising makes
        // separators and ".." segments comparable with the selected path.
        String abilityPagesPath = FileUtil.toCanonicalPath(
            Paths.get(modulePath, "src", "main", UISyntax.getUISyntaxSrcPath(language), abilityName, "pages")
                .normalize()
                .toString());
        String superVisualPagesPath = FileUtil.toCanonicalPath(
            Paths.get(modulePath, "src", "main", "supervisual", abilityName, "pages").normalize().toString());
        // A strict value of false also accepts the pages directory itself, not only paths below
        // it.
        return FileUtil.isAncestor(abilityPagesPath, selectedPath, false)
            || FileUtil.isAncestor(superVisualPagesPath, selectedPath, false);
    }

    private boolean isInETSDir(@NotNull ModuleModel moduleModel, @NotNull String selectedPath) {
        if (!isSupportCustomComponent(moduleModel)) {
            return false;
        }
        String modulePath = moduleModel.getModulePath();
        String mainPath = FileUtil.toCanonicalPath(Paths.get(modulePath, "src", "main").normalize().toString());
        String etsDirPath = FileUtil.toCanonicalPath(Paths.get(mainPath, "ets", abilityName).normalize().toString());
        String visualDirPath
            = FileUtil.toCanonicalPath(Paths.get(mainPath, "supervisual", abilityName).normalize().toString());
        // A selected file is replaced by its parent directory, judged on the real file system; a
        // path that does not exist is not a directory, so it is also replaced by its parent.
        String normalizePath = Optional.of(selectedPath)
            .map(path -> {
                File file = new File(path);
                return !file.isDirectory() ? file.getParent() : path;
            })
            .map(FileUtil::toCanonicalPath)
            .orElse(EMPTY_STR);
        // Maps a supervisual path onto the ets tree so both trees are tested alike. For example,
        // /m/src/main/supervisual/MainAbility/view becomes /m/src/main/ets/MainAbility/view, which
        // starts with etsDirPath. Quoting keeps regex characters in paths literal.
        String convertedVisualPath
            = normalizePath.replaceFirst(Pattern.quote(visualDirPath), Matcher.quoteReplacement(etsDirPath));
        // These are plain string prefix tests, so a sibling directory whose name starts with the
        // ability name also matches.
        return selectedPath.startsWith(etsDirPath) || convertedVisualPath.startsWith(etsDirPath);
    }

    private boolean isInAvailableGroupDir(@NotNull ModuleModel moduleModel, @NotNull String selectedPath) {
        String modulePath = moduleModel.getModulePath();
        String language = moduleModel.getLanguage();
        if (StringUtil.isEmpty(modulePath) || StringUtil.isEmpty(language)) {
            return false;
        }
        List<OhosAbility> abilityList = moduleModel.getAbilityList();
        if (!isSupportNewEntry(moduleModel) || CollectionUtils.isEmpty(abilityList)) {
            return false;
        }
        // In stage mode every ability gets the empty directory name, so the source root itself is
        // tested and the first ability decides the result.
        boolean isFaMode = "faMode".equals(moduleModel.getApiType());
        for (OhosAbility ability : abilityList) {
            String abilityDirName = isFaMode ? ability.getSrcPath() : EMPTY_STR;
            // An FA ability without srcPath falls back to its name only when each of the module's
            // device types is a lite device; otherwise that ability is skipped.
            if (Objects.isNull(abilityDirName)) {
                if (!DeviceType.LITE_DEVICE_SET.containsAll(moduleModel.getDeviceTypeList())) {
                    continue;
                }
                abilityDirName = ability.getName();
            }
            if (isFaMode && isNotPageAbility(ability.getType())) {
                continue;
            }
            String abilityPath = FileUtil.toCanonicalPath(
                Paths.get(modulePath, "src", "main", UISyntax.getUISyntaxSrcPath(language), abilityDirName)
                    .normalize()
                    .toString());
            String superVisualPath = FileUtil.toCanonicalPath(
                Paths.get(modulePath, "src", "main", "supervisual", abilityDirName).normalize().toString());
            if (!selectedPath.startsWith(abilityPath) && !selectedPath.startsWith(superVisualPath)) {
                continue;
            }
            // The first match wins and later abilities are not checked; the stored name is the one
            // the path checks and the actions use.
            abilityName = abilityDirName;
            return true;
        }
        return false;
    }

    /**
     * 是否可以显示可视化菜单
     *
     * @param event 动作事件
     * @return 是否显示
     */
    private boolean shouldShowGroup(@NotNull AnActionEvent event) {
        // Builds the full child list just to count it, so each update repeats the model and
        // file-system checks.
        return getChildren(event).length > 0;
    }

    @Override
    public @NotNull AnAction[] getChildren(@Nullable AnActionEvent anActionEvent) {
        if (anActionEvent == null) {
            return new AnAction[0];
        }
        // HAR library modules get only the component entry with no directory checks. That entry
        // carries whatever abilityName holds at this point, which is empty before any match.
        if (isHarLibrary(anActionEvent)) {
            return new AnAction[] {new NewVisualCompAction(abilityName)};
        }
        // Must run before the two checks below because it sets abilityName, and their paths depend
        // on that field.
        boolean isInAvailableGroup
            = ActionUtil.actionVisibilityCheck(anActionEvent, this::isInAvailableGroupDir);
        if (!isInAvailableGroup) {
            return new AnAction[0];
        }
        List<AnAction> actions = new ArrayList<>();
        boolean isSupportVisual
            = ActionUtil.actionVisibilityCheck(anActionEvent, this::isInPagesDir);
        boolean isSupportCustomComponent
            = ActionUtil.actionVisibilityCheck(anActionEvent, this::isInETSDir);
        if (isSupportVisual) {
            actions.add(new NewVisualPageAction(abilityName));
        }
        if (isSupportCustomComponent) {
            actions.add(new NewVisualCompAction(abilityName));
        }
        return actions.toArray(new AnAction[actions.size()]);
    }

    private boolean isHarLibrary(@NotNull AnActionEvent anActionEvent) {
        Optional<Project> projectOpt = Optional.ofNullable(anActionEvent.getProject());
        Optional<VirtualFile> file = Optional.ofNullable(CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext()));
        if (file.isEmpty()) {
            return false;
        }
        // If any link is missing (base path, provider, or module for the file), the result is
        // false.
        return projectOpt.map(Project::getBasePath)
            .map(VisualProjectManager::getProvider)
            .flatMap(provider -> provider.getModuleModel(file.get()))
            .map(ModuleModel::isHarLibrary)
            .orElse(false);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        Project project = event.getProject();
        if (project == null) {
            presentation.setVisible(false);
            return;
        }
        boolean shouldShowAction = shouldShowGroup(event);
        presentation.setVisible(shouldShowAction);
        // The group stays visible but disabled while project sync is still running.
        presentation.setEnabled(CommonProjectUtil.isSyncFinished(project));
    }
}
