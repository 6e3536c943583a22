/*
 * Maps IDE files and selections to project modules and turns them into build task requests.
 * getModuleModelByPath walks a file's parent folders until one matches a module path, and
 * getSelectedModulesList collects the distinct modules for several files. getCurrentToExecuteTasks
 * groups those modules, or all modules when none are selected, by type into at most three
 * HvigorParamsBuilder requests. executeTasks hands each request to HvigorService to run
 * asynchronously. getHvigorPluginVersion separately reads the declared plugin version from the
 * project's package.json.
 */
package com.huawei.deveco.build.ohos.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * module工具类
 */
public class ModuleUtils {
    private static final Logger LOGGER = Logger.getInstance(ModuleUtils.class);

    /**
     * 获取指定Project的Module列表
     *
     * @param project Project
     * @return Module列表
     */
    public static List<ModuleModel> getModulesList(@NotNull Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // Gives an empty mutable list when the project has no model, so callers can iterate
        // without a null check.
        return Objects.isNull(projectModel) ? new ArrayList<>() : projectModel.getModuleModelList();
    }

    /**
     * 根据VirtualFile对象获取ModuleModel对象
     *
     * @param project     Project
     * @param virtualFile Project的VirtualFile对象
     * @return ModuleModel，可能为空
     */
    @Nullable
    public static ModuleModel getModuleModelByPath(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        // virtualFile为文件，转为父节点目录
        if (!virtualFile.isDirectory()) {
            // The search starts from the file's folder, since a module path is compared against
            // directories.
            virtualFile = virtualFile.getParent();
        }
        List<ModuleModel> moduleList = getModulesList(project);
        // Walks upward, so the nearest enclosing module wins: a file under module/src/main matches
        // once the walk reaches module; reaching the root with no match gives null.
        while (Objects.nonNull(virtualFile)) {
            String dirPath = virtualFile.getCanonicalPath();
            for (ModuleModel moduleModel : moduleList) {
                // Both sides use the platform separator so "/" versus "\" cannot block a match;
                // the comparison remains case sensitive.
                if (StringUtil.equals(PathUtil.toSystemDependentName(dirPath),
                    PathUtil.toSystemDependentName(moduleModel.getModulePath()))) {
                    return moduleModel;
                }
            }
            virtualFile = virtualFile.getParent();
        }
        return null;
    }

    /**
     * 获取hvigor的plugin版本
     *
     * @return the hvigor version
     */
    @Nullable
    public static String getHvigorPluginVersion(@NotNull Project project) {
        // Joins the base path with "package.json"; the literal is split only for line length.
        String packageJsonpath = PathUtil.toSystemDependentName(project.getBasePath() + File.separator + "package" +
            ".json");
        JSONObject packageJsonValue = FileUtils.getJSONObjByPath(packageJsonpath);
        try {
            // Expects dependencies to be an object and the plugin entry a string; another JSON
            // shape raises ClassCastException, which is logged and gives null, as does a missing
            // entry.
            if (null != packageJsonValue && packageJsonValue.containsKey("dependencies")) {
                JSONObject dependencies = (JSONObject) packageJsonValue.get("dependencies");
                return (String) dependencies.get("@ohos/hvigor-ohos-plugin");
            }
        } catch (ClassCastException e) {
            LOGGER.warn(e.getMessage());
        }
        return null;
    }

    /**
     * 根据选择的要素清单目录，获取所有的实体模型
     *
     * @return 实体模型清单
     */
    public static List<ModuleModel> getSelectedModulesList(@NotNull Project project,
                                                           @NotNull VirtualFile[] virtualFiles) {
        ArrayList<ModuleModel> selectedModulesList = new ArrayList<>();
        for (VirtualFile virtualFile : virtualFiles) {
            ModuleModel moduleModel = getModuleModelByPath(project, virtualFile);
            // contains relies on ModuleModel equality, so several files in one module add it once,
            // in first-seen order.
            if (moduleModel != null && !selectedModulesList.contains(moduleModel)) {
                selectedModulesList.add(moduleModel);
            }
        }
        return selectedModulesList;
    }

    /**
     * 生成Build任务参数
     *
     * @return 任务参数列表
     */
    @NotNull
    private static List<HvigorParamsBuilder> getOhosTask(@NotNull Project project,
                                                         @NotNull List<ModuleModel> selectedModuleModelList) {
        // 任务列表
        List<HvigorParamsBuilder> builderList = new ArrayList<>();

        // 项目下不同类型的Module模块名称
        List<ModuleModel> harModuleList = new ArrayList<>();
        List<ModuleModel> entryOrFeatureModuleList = new ArrayList<>();
        List<ModuleModel> sharedModuleList = new ArrayList<>();

        // Module types other than entry, feature, har and shared get no task.
        for (ModuleModel moduleModel : selectedModuleModelList) {
            String moduleType = moduleModel.getModuleType();
            if (moduleType.equals("entry") || moduleType.equals("feature")) {
                entryOrFeatureModuleList.add(moduleModel);
            } else if (moduleType.equals("har")) {
                harModuleList.add(moduleModel);
            } else if (moduleType.equals("shared")) {
                sharedModuleList.add(moduleModel);
            }
        }

        HvigorParamsBuilder entryOrFeatureTask;
        HvigorParamsBuilder harTask;
        HvigorParamsBuilder sharedTask;

        // 选中entry或feature module时，使用"assembleHap"命令
        if (entryOrFeatureModuleList.size() != 0) {
            entryOrFeatureTask =
                generateTaskParam(project, entryOrFeatureModuleList, "assembleHap");
            builderList.add(entryOrFeatureTask);
        }
        // 选中har module时，使用"assembleHar"命令
        if (harModuleList.size() != 0) {
            harTask = generateTaskParam(project, harModuleList, "assembleHar");
            builderList.add(harTask);
        }
        // 选中shared module时，使用"assembleHsp"命令
        if (!sharedModuleList.isEmpty()) {
            sharedTask = generateTaskParam(project, sharedModuleList, "assembleHsp");
            builderList.add(sharedTask);
        }

        return builderList;
    }

    private static HvigorParamsBuilder generateTaskParam(Project project, List<ModuleModel> moduleModelList,
                                                         String taskName) {
        // Precondition: the project's model is an OhosProjectModel, otherwise this cast throws
        // ClassCastException.
        OhosProjectModel ohosProjectModel =
            (OhosProjectModel) ProjectModelManager.getInstance().getTargetProjectModel(project);
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(ohosProjectModel);
        // One builder is shared by every module in the group; with no current product, null is
        // passed to withProduct.
        HvigorParamsBuilder taskBuilder = HvigorParamsBuilder.newBuilder().withModuleMode().withProduct(
            currentProduct == null ? null : currentProduct.getName());

        for (ModuleModel moduleModel : moduleModelList) {
            OhosTarget currentTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
            // Each module is added with its current target name, or "default" when none is
            // selected; the task name is set again on each pass with the same value.
            taskBuilder.withModuleNameAndTargets(moduleModel.getModuleName(),
                currentTarget == null ? "default" : currentTarget.getName()).withTaskName(taskName);
        }
        return taskBuilder;
    }

    /**
     * 获取待执行的Task
     *
     * @param project 选中的Project
     * @return 待执行的hvigorw task
     */
    public static List<HvigorParamsBuilder> getCurrentToExecuteTasks(@NotNull Project project,
                                                                     List<ModuleModel> selectedModuleModelList) {
        List<ModuleModel> projectModuleModelList = getModulesList(project);
        List<HvigorParamsBuilder> toExecuteTask;
        // An empty selection means every module in the project is built.
        if (selectedModuleModelList.size() == 0) {
            toExecuteTask = getOhosTask(project, projectModuleModelList);
        } else {
            toExecuteTask = getOhosTask(project, selectedModuleModelList);
        }
        return toExecuteTask;
    }

    /**
     * 异步执行build任务
     *
     * @param project           Project
     * @param taskParamsBuilder build任务参数
     */
    public static void executeTasks(@NotNull Project project, List<HvigorParamsBuilder> taskParamsBuilder) {
        for (HvigorParamsBuilder builder : taskParamsBuilder) {
            // Names the run after its modules and task, e.g. modules entry and feature1 with
            // assembleHap give "entry,feature1:assembleHap".
            String configurationName = String.join(",", builder.getModuleNameList()) + ":" + builder.getTaskName();
            HvigorService.executeHvigorAsync(project, builder.build(), configurationName);
        }
    }
}
