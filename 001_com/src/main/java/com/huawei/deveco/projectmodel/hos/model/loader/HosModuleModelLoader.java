/*
 * Builds or refreshes the model of one HOS module directory and registers it with the module model
 * manager. One loader is cached per module path string. loadModuleModel reuses any model already
 * registered for that path, or creates a new one. It attaches the project and path, defaults the
 * API type to FA mode, then runs the build.gradle parser, resolves the default resources directory
 * and reads src/main/config.json. When config.json exists, its values are copied into the model
 * and the UI language is derived from its JS components; otherwise the module is treated as a Java
 * library and its config-derived fields are cleared.
 */
package com.huawei.deveco.projectmodel.hos.model.loader;

import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.parser.ModuleBuildGradleParser;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.FaConfigJsonModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponentMode;
import com.huawei.deveco.projectmodel.ohos.model.parser.ConfigJsonParser;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class HosModuleModelLoader {
    private static final Logger LOGGER = Logger.getInstance(HosModuleModelLoader.class);
    /**
     * Loaders keyed by the exact module path string, so two spellings of the same directory get
     * separate loaders. The synchronized wrapper makes computeIfAbsent atomic, so each path string
     * gets exactly one loader.
     */
    private static final Map<String, HosModuleModelLoader> HOS_MODULE_MODEL_LOADER_MAP = Collections
            .synchronizedMap(new HashMap<>());

    private final String modulePath;

    private HosModuleModelLoader(@NotNull String modulePath) {
        this.modulePath = modulePath;
    }

    public static HosModuleModelLoader getInstance(@NotNull String modulePath) {
        // The lambda uses modulePath rather than key; both hold the same string.
        return HOS_MODULE_MODEL_LOADER_MAP.computeIfAbsent(modulePath, key -> new HosModuleModelLoader(modulePath));
    }

    /**
     * Synchronized on the per-path loader, so concurrent loads of the same path run one after
     * another. A registered model of another type is returned untouched and is not re-registered.
     */
    public synchronized ModuleModel loadModuleModel(@NotNull ProjectModel projectModel) {
        ModuleModel moduleModel = ModuleModelManager.getInstance().getTargetModuleModel(modulePath);
        if (moduleModel == null) {
            moduleModel = new HosModuleModel();
        }
        // A freshly created model always passes this check, so this branch is taken only when the
        // manager already holds a model of a different type for this path.
        if (!(moduleModel instanceof HosModuleModel)) {
            LOGGER.info("hos module model is not instanceof HosModuleModel.class");
            return moduleModel;
        }

        LOGGER.info(String.format(Locale.ENGLISH, "load hos module model start %1$s", modulePath));
        HosModuleModel hosModuleModel = (HosModuleModel) moduleModel;
        // Must happen before parserModuleConfig, which reads getProjectModel().getProject() to
        // parse config.json.
        hosModuleModel.setProjectModel(projectModel);
        hosModuleModel.setModulePath(modulePath);
        // 默认是FA模式
        hosModuleModel.setApiType("faMode");

        // 先解析build.gradle， 获取API
        ModuleBuildGradleParser.getInstance(modulePath).parserModuleBuildGradle(hosModuleModel);
        // 解析默认资源路径
        parserModuleDefaultResource(hosModuleModel);
        // 解析config.json
        parserModuleConfig(hosModuleModel);
        LOGGER.info(String.format(Locale.ENGLISH, "load hos module model end %1$s", modulePath));
        ModuleModelManager.getInstance().addModuleModel(modulePath, hosModuleModel);
        // moduleModel and hosModuleModel are the same object here, so callers receive the
        // populated model.
        return moduleModel;
    }

    /**
     * 解析默认资源路径
     *
     * @param hosModuleModel 模型
     */
    private void parserModuleDefaultResource(HosModuleModel hosModuleModel) {
        // For a module at /work/app this checks /work/app/src/main/resources. When the directory
        // is missing, the field is not reset, so a reused model keeps its earlier value.
        Path defaultResourceFile = Paths.get(modulePath, "src", "main", "resources");
        if (defaultResourceFile.toFile().isDirectory()) {
            try {
                // The canonical path resolves symlinks and ".." segments. On IOException only a
                // warning is logged and the default resource stays as it was.
                String defaultResourcePath = defaultResourceFile.toFile().getCanonicalPath();
                hosModuleModel.setDefaultResource(FileUtil.toSystemIndependentName(defaultResourcePath));
            } catch (IOException e) {
                LOGGER.warn("get module resource error");
            }
        }
    }

    /**
     * 解析config.json
     * 从模块src/main目录下的config.json文件中获取module的信息
     *
     * @param hosModuleModel 模型
     */
    private void parserModuleConfig(HosModuleModel hosModuleModel) {
        Path configJsonPath = Paths.get(modulePath, "src", "main", "config.json");
        // Uses isFile, so a directory named config.json is handled like a missing file and the
        // module becomes a Java library.
        if (configJsonPath.toFile().isFile()) {
            // config.json 存在，则不是java项目
            FaConfigJsonModel faConfigJsonModel = ConfigJsonParser.getInstance(modulePath)
                    .parseConfigJson(hosModuleModel.getProjectModel().getProject());
            convertFaConfigJsonModel(faConfigJsonModel, hosModuleModel);
        } else {
            // java项目
            hosModuleModel.setIsJavaLibrary(true);
            hosModuleModel.setLanguage(UISyntax.JAVA.toString());
            // The module name falls back to the last path segment, e.g. /work/libs/util gives
            // "util".
            hosModuleModel.setModuleName(Paths.get(modulePath).toFile().getName());
            // Needed because the model may be reused from the manager and still hold values from
            // an earlier config.json load.
            clearModuleConfigJsonInfo(hosModuleModel);
        }
    }

    /**
     * 清除config.json信息
     *
     * @param hosModuleModel 模型
     */
    private void clearModuleConfigJsonInfo(HosModuleModel hosModuleModel) {
        // String fields become empty strings, list fields empty lists, and installation-free
        // becomes null; language, Java-library flag and default resource are set or kept by the
        // caller.
        hosModuleModel.setModuleType("");
        hosModuleModel.setBundleName("");
        hosModuleModel.setModulePackage("");
        hosModuleModel.setAppVersionName("");
        hosModuleModel.setAbilityList(Collections.emptyList());
        hosModuleModel.setDefPermissions(Collections.emptyList());
        hosModuleModel.setDeviceTypeList(Collections.emptyList());
        hosModuleModel.setInstallationFree(null);
        hosModuleModel.setMainAbility("");
        hosModuleModel.setOhosJsComponent(Collections.emptyList());
        hosModuleModel.setReqPermissions(Collections.emptyList());
    }

    /**
     * FaConfigJsonModel 转换
     *
     * @param faConfigJsonModel fa配置信息
     * @param hosModuleModel    模型
     */
    private void convertFaConfigJsonModel(FaConfigJsonModel faConfigJsonModel, HosModuleModel hosModuleModel) {
        // A null or empty module name in config.json falls back to the directory name, the same
        // rule used for Java libraries.
        String moduleName = faConfigJsonModel.getModuleName();
        if (StringUtil.isEmpty(moduleName)) {
            moduleName = Paths.get(modulePath).toFile().getName();
        }
        hosModuleModel.setModuleName(moduleName);
        hosModuleModel.setModuleType(faConfigJsonModel.getModuleType());
        hosModuleModel.setBundleName(faConfigJsonModel.getBundleName());
        hosModuleModel.setModulePackage(faConfigJsonModel.getModulePackage());
        hosModuleModel.setAbilityList(faConfigJsonModel.getAbilityList());
        hosModuleModel.setDefPermissions(faConfigJsonModel.getDefPermissions());
        hosModuleModel.setDeviceTypeList(faConfigJsonModel.getDeviceTypeList());
        hosModuleModel.setInstallationFree(faConfigJsonModel.getInstallationFree());
        hosModuleModel.setMainAbility(faConfigJsonModel.getMainAbility());
        hosModuleModel.setOhosJsComponent(faConfigJsonModel.getOhosJsComponent());
        hosModuleModel.setReqPermissions(faConfigJsonModel.getReqPermissions());
        hosModuleModel.setLanguage(getModuleUiSyntax(faConfigJsonModel));
        hosModuleModel.setAppVersionName(faConfigJsonModel.getAppVersionName());
        // Set explicitly so a reused model previously loaded without config.json loses its
        // Java-library flag.
        hosModuleModel.setIsJavaLibrary(false);
    }

    /**
     * 获取模块的UI语言
     * 读取模块的config.json
     * 1、过滤掉type为form的js组件，若没有剩余组件，则为java
     * 2、取第一项组件：未配置mode时，type为declarative则为ets，否则为js
     * 3、配置了mode时，使用其syntax；没有配置syntax，则默认js
     *
     * @param faConfigJsonModel fa配置信息
     * @return ui语言
     */
    private String getModuleUiSyntax(@NotNull FaConfigJsonModel faConfigJsonModel) {
        // getOhosJsComponent must not return null, since stream() is called on it directly. A
        // component is dropped when its effective type is "form", ignoring case, where the
        // effective type is the mode's type if a mode exists, else the component's own type. A
        // component typed "form" whose mode type is not "form" is kept.
        List<OhosJsComponent> ohosJsComponentList = faConfigJsonModel.getOhosJsComponent().stream().filter(
                        ohosJsComponent -> {
                            OhosJsComponentMode mode = ohosJsComponent.getOhosJsComponentMode();
                            if (mode == null) {
                                // 未配置mode时按组件type判断
                                return !"form".equalsIgnoreCase(ohosJsComponent.getType());
                            }
                            // 配置了mode时按mode的type判断
                            return !"form".equalsIgnoreCase(mode.getType());
                        })
                .collect(Collectors.toList());

        // 没有非form的js组件
        if (ohosJsComponentList.isEmpty()) {
            // Even with config.json present, a module whose components are all forms, or that has
            // none, is reported as Java.
            return UISyntax.JAVA.toString();
        }

        // 取第一项组件
        OhosJsComponent jsComponent = ohosJsComponentList.get(0);

        // Only the first remaining component decides; e.g. [form, page of type "declarative" with
        // no mode] yields ETS, and any later components are ignored.
        OhosJsComponentMode mode = jsComponent.getOhosJsComponentMode();
        // With a mode present, its syntax string is returned as-is without mapping to a UISyntax
        // value; an empty or null syntax gives JS.
        if (mode == null) {
            // 未配置mode时按组件type判断
            return "declarative".equalsIgnoreCase(jsComponent.getType()) ? UISyntax.ETS.toString() : UISyntax.JS
                    .toString();
        }

        // 否则使用mode中配置的syntax
        String syntax = mode.getSyntax();

        // 如果没有配置syntax，则默认js
        return StringUtil.isEmpty(syntax) ? UISyntax.JS.toString() : syntax;
    }
}
