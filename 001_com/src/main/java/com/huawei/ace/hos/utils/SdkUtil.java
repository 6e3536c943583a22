/*
 * Looks up SDK components and keeps a per-project cache of module component records. getComponent
 * loads the locally installed SDK map through an OpenHarmony or HOS handler. getEtsComponent and
 * getJsComponent pick entries by language and API version. Module records live as user data on the
 * Project under PROJECT_MODULE_INFO_LIST_KEY. getComponentInfosInProject fills that cache from the
 * HOS project model on first read, setProjectModuleList replaces it, and clearProjectModuleList
 * drops it so the next read rebuilds it. getModuleInfo then matches a module to its record by
 * path.
 */
package com.huawei.ace.hos.utils;

import com.huawei.ace.hos.lsp.param.LspInitParam;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SdkUtil {
    /**
     * 模块基础信息在项目级存储标识
     */
    @SuppressWarnings("checkstyle:ConstantName")
    public static final Key<Set<JsComponent>> PROJECT_MODULE_INFO_LIST_KEY = new Key<>("ark_ui_project_module_info_list_key");
    /**
     * The logger category is the canonical class name followed by the " HosArkUiClient" suffix
     * from ArkLogUtil.
     */
    private static final Logger LOG = Logger.getInstance(ArkLogUtil.getTag(SdkUtil.class));
    private static final String SEPARATOR = "/";

    /**
     * 获取HOS SDK组件信息
     *
     * @param isOpenHarmony open harmony工程为true,hos工程为false
     * @return name版本的SDK组件信息
     */
    @NotNull
    public static Map<PathAndApiVersion, Component> getComponent(boolean isOpenHarmony) {
        final Map<PathAndApiVersion, Component> localSdks;
        try {
            // Both handlers are used through the SdkInfoHandler interface. The flag only decides
            // which SDK family is listed.
            localSdks = ((SdkInfoHandler) (isOpenHarmony ? new OhIdeaSdkInfoHandler() : new HosIdeaSdkInfoHandler()))
                    .getLocalSdks();
        } catch (SdkException sdkException) {
            // An SDK failure is logged and turned into an empty map, so callers never see the
            // exception, and lookups on the result simply return null.
            LOG.warn(String.format(Locale.ROOT, "get sdk error:%s", sdkException.getErrorTip().getMessage()));
            return Collections.emptyMap();
        }
        return localSdks;
    }

    /**
     * 从SDK组件列表中获取ets组件
     *
     * @param componentMap   SDK组件列表
     * @param apiVersion API版本
     * @return SDK ets组件
     */
    @Nullable
    public static Component getEtsComponent(@NotNull Map<PathAndApiVersion, Component> componentMap, int apiVersion) {
        if (componentMap == null) {
            throw new IllegalArgumentException("Illegal parameter " + componentMap);
        }
        // The lookup uses a newly built key, so it depends on PathAndApiVersion comparing equal by
        // value. Example: apiVersion 8 looks up the ("ets", 8) entry and gives null if that
        // version is not installed.
        return componentMap.get(new PathAndApiVersion("ets", apiVersion));
    }

    /**
     * 从SDK组件列表中获取js组件
     *
     * @param componentMap   SDK组件列表
     * @param apiVersion API版本
     * @return SDK js组件
     */
    @Nullable
    public static Component getJsComponent(@NotNull Map<PathAndApiVersion, Component> componentMap, int apiVersion) {
        if (componentMap == null) {
            throw new IllegalArgumentException("Illegal parameter " + componentMap);
        }
        // Same lookup with the "js" path. The "ets" and "js" components of one API version are
        // separate entries.
        return componentMap.get(new PathAndApiVersion("js", apiVersion));
    }

    /**
     * 设置工程下所有模块信息到项目中
     *
     * @param project        项目
     * @param moduleInfoList 工程下所有module的信息
     */
    public static void setProjectModuleList(@NotNull Project project, @NotNull Set<JsComponent> moduleInfoList) {
        if (project == null) {
            throw new IllegalArgumentException("Illegal parameter " + project);
        }
        if (moduleInfoList == null) {
            throw new IllegalArgumentException("Illegal parameter " + moduleInfoList);
        }
        // Replaces any cached set. The set is stored by reference, so later changes to it are seen
        // by every reader of the cache.
        project.putUserData(PROJECT_MODULE_INFO_LIST_KEY, moduleInfoList);
    }

    /**
     * 清理项目下的所有模块信息
     *
     * @param project 项目信息
     */
    public static void clearProjectModuleList(@NotNull Project project) {
        if (project == null) {
            throw new IllegalArgumentException("Illegal parameter " + project);
        }
        // After clearing, the next getComponentInfosInProject call rebuilds the set from the
        // project model.
        project.putUserData(PROJECT_MODULE_INFO_LIST_KEY, null);
    }

    /**
     * 获取module信息
     *
     * @param module 模块
     * @return Optional(module的基础信息)
     */
    public static Optional<JsComponent> getModuleInfo(@NotNull Module module) {
        if (module == null) {
            throw new IllegalArgumentException("Illegal parameter " + module);
        }
        // Records without a module path or component type are dropped before the path test, so
        // isJsComponentInModule never reads a null path. The first match wins, and an empty
        // Optional means no record matched.
        return getComponentInfosInProject(module.getProject()).stream()
                .filter(component -> component.getModulePath() != null && component.getJsComponentType() != null)
                .filter(component -> isJsComponentInModule(component, module))
                .findFirst();
    }

    /**
     * 从项目中获取项目下的所有module信息
     *
     * @param project 项目
     * @return 返回项目下的moduel信息，如果项目下不存在module信息则返回空
     */
    @NotNull
    private static Set<JsComponent> getComponentInfosInProject(@NotNull Project project) {
        if (project == null) {
            throw new IllegalArgumentException("Illegal parameter " + project);
        }
        Set<JsComponent> moduleInfoList = project.getUserData(PROJECT_MODULE_INFO_LIST_KEY);
        // On a cache miss in a HOS project, the components are read from the model once and
        // stored. Non-HOS projects get an empty set and nothing is cached, so the model check
        // repeats on every call.
        if (moduleInfoList == null) {
            ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
            if (!(targetProjectModel instanceof HosProjectModel)) {
                return Collections.emptySet();
            }
            ProjectComponents components = LspInitParam.getHosProjectComponents((HosProjectModel) targetProjectModel);
            moduleInfoList = components.getModules();
            setProjectModuleList(project, moduleInfoList);
        }
        return Optional.of(moduleInfoList).orElse(Collections.emptySet());
    }

    /**
     * 判断当前JS模块System为是否为当前模块
     *
     * @param component SDK组件信息
     * @param module    模块信息
     * @return boolean - true当前组件属于当前module;false当前组件不属于当前module
     */
    private static boolean isJsComponentInModule(@NotNull JsComponent component, @NotNull Module module) {
        if (component == null) {
            throw new IllegalArgumentException("Illegal parameter " + component);
        }
        if (module == null) {
            throw new IllegalArgumentException("Illegal parameter " + module);
        }
        // The module path is the project base path joined to the module name with "/". For
        // example, "/work/app" and "entry" give "/work/app/entry".
        final String modulePath = module.getProject().getBasePath() + SEPARATOR + module.getName();
        // Each backslash becomes "/" before the prefix test, so "C:\work\app\entry" compares as
        // "C:/work/app/entry". The prefix must end at a path boundary, so "/work/app/entry2" does
        // not match "/work/app/entry".
        final String componentPath = component.getModulePath().replaceAll("\\\\", SEPARATOR);
        // Components of type "form" are excluded even when their path matches.
        return (componentPath.equals(modulePath) || componentPath.startsWith(modulePath + SEPARATOR))
                && !"form".equals(component.getJsComponentType());
    }

    public static boolean isProjectModule(@NotNull Project project, @NotNull Module module) {
        if (project == null) {
            throw new IllegalArgumentException("Illegal parameter " + project);
        }
        if (module == null) {
            throw new IllegalArgumentException("Illegal parameter " + module);
        }
        VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
        if (projectDir == null) {
            // When no project directory can be guessed, the module is never treated as the project
            // module.
            return false;
        }
        // True only when the module's guessed directory is the project root itself. A null from
        // guessModuleDir compares unequal and gives false.
        return projectDir.equals(ProjectUtil.guessModuleDir(module));
    }
}
