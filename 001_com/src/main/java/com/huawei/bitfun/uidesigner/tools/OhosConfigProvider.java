/*
 * Answers configuration questions about a visual layout file by finding, in the stored project
 * model, the module model that owns the file. Most lookups start from getModuleModel, so they
 * return empty results or defaults until setProjectModel has stored a model.
 * getFilePathAndCompName splits the file's path under the module's src/main/supervisual folder
 * into a component name and a page path. getDesignWidth, getAutoDesignWidth and
 * getSupportDimensions then use that component name to pick a widget window (stage mode, file
 * domain 1) or a JS component window (other files).
 */
package com.huawei.bitfun.uidesigner.tools;

import com.huawei.bitfun.uidesigner.manager.CompatibilityManager;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponentWindow;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidgetWindow;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * All file-based lookups read the single projectModel field. It is protected, so subclasses can
 * read it directly.
 */
public class OhosConfigProvider implements ConfigProvider {
    /**
     * 项目配置文件数据
     */
    protected ProjectModel projectModel;

    @Override
    public Optional<ProjectModel> getProjectModel() {
        // Empty until setProjectModel stores a model.
        return Optional.ofNullable(projectModel);
    }

    @Override
    public void setProjectModel(@NotNull ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    @Override
    public Optional<ModuleModel> getModuleModel(@NotNull VirtualFile file) {
        // With no project model there is no module to match, so every lookup built on this one
        // returns empty.
        if (Objects.isNull(projectModel)) {
            return Optional.empty();
        }
        // Matches by canonical path. A file with no canonical path, or a path that ProjectUtil
        // maps to null, gives an empty result.
        return Optional.of(file)
            .map(VirtualFile::getCanonicalPath)
            .map(path -> ProjectUtil.getModuleModelByCanonicalPath(projectModel, path));
    }

    /**
     * Widget, ability, JS component and target lists are read only from OhosModuleModel, so any
     * other module model type gives empty here.
     */
    private Optional<OhosModuleModel> getOhosModuleModel(@NotNull VirtualFile file) {
        return getModuleModel(file)
            .filter(model -> model instanceof OhosModuleModel)
            .map(model -> (OhosModuleModel) model);
    }

    @Override
    public Optional<String> getModuleName(VirtualFile file) {
        return getModuleModel(file).map(ModuleModel::getModuleName);
    }

    @Override
    public Optional<String> getModuleType(VirtualFile file) {
        return getModuleModel(file).map(ModuleModel::getModuleType);
    }

    /**
     * 获取当前模块的路径
     *
     * @return 模块目录，加上系统文件分隔符
     */
    @Override
    public Optional<String> getModulePath(@NotNull VirtualFile file) {
        // Appends one normalized separator, so a module path of /p/entry becomes /p/entry/, and
        // callers can append src/main/... directly.
        return getModuleModel(file)
            .map(ModuleModel::getModulePath)
            .map(path -> path.concat(FileUtil.normalize(File.separator)));
    }

    @Override
    public boolean isStageMode(@NotNull VirtualFile file) {
        // Optional.equals compares contents, so the result is true only when a module is found and
        // its API type is exactly "stageMode".
        return getModuleModel(file).map(ModuleModel::getApiType).equals(Optional.of("stageMode"));
    }

    @Override
    public boolean getAutoDesignWidth(@NotNull VirtualFile file) {
        CompNameAndPath pathAndPage = getFilePathAndCompName(file);
        String compName = pathAndPage.getCompName();
        // In stage mode with file domain 1, the flag comes from the matching widget window, and
        // the result is true when no widget window matches.
        if (isStageMode(file) && CompatibilityManager.getFileDomain(file) == 1) {
            return getStageFormWindowNode(file, compName).map(OhosWidgetWindow::getAutoDesignWidth).orElse(true);
        }
        List<OhosJsComponent> jsComponentsList = getJsCompList(file);
        // An empty JS component list, or no component matching the name, gives true, the same
        // default as the stage branch.
        if (jsComponentsList.isEmpty()) {
            return true;
        }
        Optional<OhosJsComponent> compOpt = getTargetJsNode(jsComponentsList, compName);
        if (!compOpt.isPresent()) {
            return true;
        }
        Optional<String> autoDesignWidthOpt = compOpt.map(OhosJsComponent::getOhosJsComponentWindow)
            .map(OhosJsComponentWindow::getAutoDesignWidth);
        // Only the exact string "true" counts. A matched component whose window or flag is missing
        // gives false.
        return autoDesignWidthOpt.equals(Optional.of("true"));
    }

    /**
     * 获取当前项目支持的设备类型
     *
     * @param file 文件
     * @return "": 不支持任何设备
     */
    @Override
    public Optional<String> getDeviceType(@NotNull VirtualFile file) {
        // 设备类型使用通配
        return getModuleModel(file)
            .map(ModuleModel::getDeviceTypeList)
            .map(array -> StringUtils.join(array.iterator(), ","))
            .or(() -> Optional.of("default"));
    }

    @Override
    public boolean isOhosProject() {
        // Only an OhosProjectModel that is not an add-on project counts. Any other model type, or
        // no model at all, gives false.
        if (projectModel instanceof OhosProjectModel) {
            OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
            boolean isAddonProject = ProjectUtil.isAddOnProject(ohosProjectModel);
            return !isAddonProject;
        }
        return false;
    }


    @Override
    public Optional<String> getOriginFilePathWithDot(@NotNull String pathType, @NotNull VirtualFile file) {
        Optional<String> modulePathOpt = getModulePath(file);
        if (modulePathOpt.isEmpty()) {
            return Optional.empty();
        }
        String moduleRootPath = modulePathOpt.get();
        String visualFilePath = file.getCanonicalPath();
        // Files that PluginFileUtil rejects for this module root give an empty result.
        if (!PluginFileUtil.isVisualFileValid(visualFilePath, moduleRootPath)) {
            return Optional.empty();
        }
        return Optional.ofNullable(visualFilePath)
            .map(pathText -> {
                // Maps the visual tree onto the tree named by pathType. With pathType "js",
                // /m/src/main/supervisual/pages/index.visual becomes /m/src/main/js/pages/index.
                // and the extension shrinks to a trailing dot. Each occurrence of either text is
                // replaced.
                String superVisualPath = FileUtil.normalize("src/main/supervisual");
                String jsPath = FileUtil.normalize("src/main" + File.separator.charAt(0) + pathType);
                return pathText.replace(superVisualPath, jsPath);
            })
            .map(pathText -> pathText.replace(".visual", "."));
    }

    @Override
    public String getRelativeVisualPath(String basePath, String filePath) {
        // After normalize the separator is '/'. With base /m/src/main/supervisual and file
        // .../supervisual/card/pages/index.visual, the result is /card/pages/index. Paths that
        // cannot be related give just "/".
        char separator = FileUtil.normalize(File.separator).charAt(0);
        String relativePathOpt = Optional.ofNullable(FileUtil.getRelativePath(new File(basePath), new File(filePath)))
            .map(FileUtil::normalize)
            .map(FileUtil::getNameWithoutExtension)
            .orElse("");
        return separator + relativePathOpt;
    }

    @Override
    public int getDesignWidth(@NotNull VirtualFile file) {
        CompNameAndPath pathAndName = getFilePathAndCompName(file);
        String compName = pathAndName.getCompName();
        if (isStageMode(file) && CompatibilityManager.getFileDomain(file) == 1) {
            return getStageFormWindowNode(file, compName).map(OhosWidgetWindow::getDesignWidth)
                .orElse(ConfigErrorCodes.JSON_INCORRECT_OR_NODE_NOT_EXIST);
        }
        List<OhosJsComponent> jsCompsList = getJsCompList(file);
        // A missing component list gives -3, while a list without the named component gives -2.
        // Both are negative, so callers can tell them apart from a real width.
        if (jsCompsList.isEmpty()) {
            return ConfigErrorCodes.JSON_INCORRECT_OR_NODE_NOT_EXIST;
        }
        Optional<OhosJsComponent> compOpt = getTargetJsNode(jsCompsList, compName);
        if (compOpt.isEmpty()) {
            return  ConfigErrorCodes.JSON_CONTENT_INVALID;
        }
        String designWidthStr = compOpt.map(OhosJsComponent::getOhosJsComponentWindow)
            .map(OhosJsComponentWindow::getDesignWidth)
            .orElse("");
        // Only unsigned decimal digits pass, so "720" gives 720, while "720px", "" or "-1" give
        // -2. Digit strings too large for an int also give -2 through the catch.
        if (designWidthStr.matches("[0-9]\\d*")) {
            try {
                return Integer.parseInt(designWidthStr);
            } catch (NumberFormatException e) {
                return ConfigErrorCodes.JSON_CONTENT_INVALID;
            }
        }
        return ConfigErrorCodes.JSON_CONTENT_INVALID;
    }

    protected CompNameAndPath getFilePathAndCompName(@NotNull VirtualFile file) {
        CompNameAndPath pathAndPage = new CompNameAndPath();

        // 模块下的src/main/supervisual目录
        String superVisualPath = getModulePath(file)
            .map(mPath -> mPath.concat("src/main/supervisual"))
            .map(FileUtil::normalize)
            .orElseGet(() -> "");
        // With no module path there is nothing to split, so the freshly created object is returned
        // unchanged.
        if (StringUtil.isEmpty(superVisualPath)) {
            return pathAndPage;
        }

        Optional<String> relativePathWithoutExtOpt = Optional.ofNullable(file.getCanonicalPath())
            .map(vFilePath -> {
                char separator = FileUtil.normalize(File.separator).charAt(0);
                // Relative path from the visual root, for example card/pages/index.visual. It
                // becomes empty when the file is not under that root.
                return FileUtil.getRelativePath(superVisualPath, vFilePath, separator);
            })
            .map(FileUtil::getNameWithoutExtension);
        int domain = CompatibilityManager.getFileDomain(file);
        // In stage mode outside file domain 1, the whole relative path, such as pages/index, is
        // the page and the component name is empty.
        if (domain != 1 && isStageMode(file)) {
            pathAndPage.setCompName("");
            pathAndPage.setPath(relativePathWithoutExtOpt.orElse(""));
            return pathAndPage;
        }

        // Otherwise the first segment is the component: card/pages/index splits into card and
        // pages/index. A single-segment path leaves the result unset.
        Optional<String[]> compAndPathOpt = relativePathWithoutExtOpt.map(
            name -> name.split(FileUtil.normalize(File.separator), 2));
        if (compAndPathOpt.isEmpty()) {
            return pathAndPage;
        }
        String[] compAndPage = compAndPathOpt.get();
        if (compAndPage.length == 2) {
            pathAndPage.setCompName(compAndPage[0]);
            pathAndPage.setPath(compAndPage[1]);
        }
        return pathAndPage;
    }

    private Optional<OhosWidgetWindow> getStageFormWindowNode(@NotNull VirtualFile file, String compName) {
        // 获取stage场景下对应卡片的window节点
        List<OhosWidget> formList = new ArrayList<>();
        Optional<List<OhosAbility>> extensionAbilityListOpt = getOhosModuleModel(file)
            .map(OhosModuleModel::getExtensionAbilityList);
        extensionAbilityListOpt
            .orElseGet(List::of)
            .forEach(ohosAbility -> formList.addAll(ohosAbility.getWidgetList()));
        return formList.stream()
            .filter(ohosWidget -> StringUtil.equals(ohosWidget.getName(), compName))
            .findFirst()
            .map(OhosWidget::getWidgetWindow);
    }

    private List<OhosJsComponent> getJsCompList(@NotNull VirtualFile file) {
        // 获取fa场景下的js组件列表
        Optional<OhosModuleModel> hosModuleModelOpt = getOhosModuleModel(file);
        // Gives an empty list when there is no Ohos module or the module has no component list.
        return hosModuleModelOpt.map(OhosModuleModel::getOhosJsComponent).orElseGet(List::of);
    }

    private Optional<OhosJsComponent> getTargetJsNode(Collection<OhosJsComponent> jsComponentList,
        @NotNull String componentName) {
        // A name matches when it equals componentName or ends with "." plus componentName, so
        // com.x.card matches card. Null entries and null names are skipped, and the first match in
        // list order wins.
        return jsComponentList.stream().filter(jsComponent -> {
            Optional<OhosJsComponent> optionalObj = Optional.ofNullable(jsComponent);
            return optionalObj.map(OhosJsComponent::getName)
                .map(obj -> obj.equals(componentName) || obj.endsWith("." + componentName))
                .orElse(false);
        }).findFirst();
    }

    /**
     * 获取支持的形态
     *
     * @param file 可视化文件路径
     * @return 形态列表
     */
    @Override
    public List<String> getSupportDimensions(@NotNull VirtualFile file) {
        // Stage mode searches extension abilities by widget name. Other modes search abilities by
        // the widget's JS component name.
        boolean isStageMode = isStageMode(file);
        Optional<List<OhosAbility>> optional = getOhosModuleModel(file)
                .map(model -> isStageMode ? model.getExtensionAbilityList() : model.getAbilityList());
        if (optional.isEmpty() || optional.get().isEmpty()) {
            return Collections.emptyList();
        }
        List<OhosAbility> ohosAbilityList = optional.get();
        CompNameAndPath pathAndName = getFilePathAndCompName(file);
        for (OhosAbility ability : ohosAbilityList) {
            List<OhosWidget> widgetList = ability.getWidgetList();
            // Abilities with a null or empty widget list are skipped. The first ability in list
            // order that has a matching widget decides the result.
            if (Objects.isNull(widgetList) || widgetList.isEmpty()) {
                continue;
            }
            Optional<OhosWidget> ohosWidgetOpt = widgetList.stream().filter((widget) -> {
                String compName = isStageMode ? widget.getName() : widget.getJsComponentName();
                return StringUtil.equals(compName, pathAndName.getCompName());
            }).findFirst();
            if (ohosWidgetOpt.isPresent()) {
                // A matched widget with null dimensions gives an empty list.
                return ohosWidgetOpt.map(OhosWidget::getSupportDimensions).orElseGet(List::of);
            }
        }
        return Collections.emptyList();
    }

    /**
     * 返回module下所有能力名称
     *
     * @param file 可视化文件路径
     * @return 返回module下所有能力名称
     */
    @Override
    public Optional<String> getAbilityName(@NotNull VirtualFile file) {
        // Puts a space after each ability name, so abilities A and B give "A B ", and an empty
        // ability list gives "".
        return getOhosModuleModel(file).map(OhosModuleModel::getAbilityList).map(abilityList -> {
            Iterator<OhosAbility> iterator = abilityList.iterator();
            StringBuilder abilityBuilder = new StringBuilder();
            while (iterator.hasNext()) {
                OhosAbility ability = iterator.next();
                String name = ability.getName();
                abilityBuilder.append(name).append(' ');
            }
            return abilityBuilder.toString();
        });
    }

    @Override
    public int getSDKVersion(@NotNull VirtualFile file) {
        // Defaults to 8 when no project model is stored. The file argument is not used.
        return Optional.ofNullable(projectModel)
                .map(ProjectModel::getCompileSdkVersion)
                .orElse(8);
    }

    /**
     * 判断是否有HOS端
     *
     * @param file 可视化文件路径
     * @return true:有HOS，false:没HOS
     */
    @Override
    public boolean hasHosRuntime(@NotNull VirtualFile file) {
        return getOhosModuleModel(file).map(OhosModuleModel::getTargetList)
            .map(list -> list.stream().filter(target -> StringUtil.equals(target.getRuntimeOS(), "default"))
                .anyMatch(target -> StringUtil.equals(target.getRuntimeOS(), "HarmonyOS")))
            .orElse(Boolean.FALSE);
    }

    @Override
    public Optional<ModuleModel> getDefaultModel() {
        // The first module in the project's module list. Empty when there is no project model or
        // the list is empty.
        List<ModuleModel> modelList = this.getProjectModel()
            .map(ProjectModel::getModuleModelList)
            .orElseGet(List::of);
        if (modelList.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(modelList.get(0));
    }

    @Override
    public List<String> getDefaultModelAbilities() {
        // Removes every dot from each ability name, so ".MainAbility" becomes "MainAbility". Gives
        // an empty list when there is no default module or no ability list.
        return getDefaultModel().map(ModuleModel::getAbilityList)
            .map(list -> list.stream().map(OhosAbility::getName)
                .map(name -> name.replace(".", ""))
                .collect(Collectors.toList())
            )
            .orElseGet(List::of);
    }
}
