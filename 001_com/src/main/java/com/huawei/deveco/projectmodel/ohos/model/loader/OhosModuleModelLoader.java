/*
 * Builds the model for one module directory into an OhosModuleModel by reading its build profile,
 * syscap file, module.json5 or config.json, package.json and resources folder, in that fixed
 * order. Loaders are cached one per path string. Each load reuses the model that
 * ModuleModelManager already holds for that path, refills it and registers it again. Config
 * parsing must come before the device type step, because that step only fills device types the
 * config left empty. For config.json modules the FA-style model is copied field by field, and the
 * UI language is derived from the JS components when none is declared.
 */
package com.huawei.deveco.projectmodel.ohos.model.loader;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.FaConfigJsonModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponentMode;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.parser.ConfigJsonParser;
import com.huawei.deveco.projectmodel.ohos.model.parser.ModuleBuildProfileJson5Parser;
import com.huawei.deveco.projectmodel.ohos.model.parser.ModuleJson5Parser;
import com.huawei.deveco.projectmodel.ohos.model.parser.PackageJsonParser;
import com.huawei.deveco.projectmodel.ohos.model.parser.SysCapJsonParser;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * OhosModuleModelLoader
 *
 */
public class OhosModuleModelLoader {
    private static final Logger LOGGER = Logger.getInstance(OhosModuleModelLoader.class);

    /**
     * Keeps one loader per distinct module path string; nothing here removes entries, so once
     * created a loader lives for the rest of the run.
     */
    private static final Map<String, OhosModuleModelLoader> OHOS_MODULE_MODEL_LOADER_MAP = new ConcurrentHashMap<>();

    private final String modulePath;

    private OhosModuleModelLoader(@NotNull String modulePath) {
        this.modulePath = modulePath;
    }


    /**
     * 获取OhosModuleModelLoader
     *
     * @param modulePath 路径
     * @return 对象
     */
    public static OhosModuleModelLoader getInstance(@NotNull String modulePath) {
        // computeIfAbsent gives concurrent callers with the same path the same loader; paths that
        // differ only in separators or case get separate loaders.
        return OHOS_MODULE_MODEL_LOADER_MAP.computeIfAbsent(modulePath, k -> new OhosModuleModelLoader(modulePath));
    }

    /**
     * 加载模块model
     *
     * @param projectModel 工程model
     * @return ModuleModel
     */
    public ModuleModel loadModuleModel(@NotNull ProjectModel projectModel) {
        LOGGER.info(String.format(Locale.ENGLISH, "load ohos module model start %1$s", modulePath));
        // Reusing the registered model keeps outside references valid: fields the steps below set
        // are overwritten in place, and fields a step skips keep their earlier values.
        ModuleModel moduleModel = ModuleModelManager.getInstance().getTargetModuleModel(modulePath);
        if (moduleModel == null) {
            moduleModel = new OhosModuleModel();
        }

        // A model of another type registered under this path is returned untouched, with no
        // parsing and no re-registration.
        if (!(moduleModel instanceof OhosModuleModel)) {
            LOGGER.info("ohos module model is not instanceof OhosModuleModel.class");
            return moduleModel;
        }
        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        // The project model and path are set before parsing because later steps read them; for
        // example, parserModuleConfig gets the project through getProjectModel to parse
        // config.json.
        ohosModuleModel.setProjectModel(projectModel);
        ohosModuleModel.setModulePath(modulePath);

        // 解析模块构建信息
        ModuleBuildProfileJson5Parser.getInstance(modulePath).parserModuleBuildProfile(ohosModuleModel);

        // 解析syscap
        ohosModuleModel.setSysCap(SysCapJsonParser.getInstance(modulePath).parseSysCapJson(projectModel.getProject()));

        // 解析module.json5/config.json
        parserModuleConfig(ohosModuleModel);

        // 调整deviceType
        adaptDeviceTypeBySysCap(ohosModuleModel);

        // 解析package.json
        parserPackageJson(ohosModuleModel, modulePath);

        // 解析resource目录
        parserModuleDefaultResource(ohosModuleModel);

        LOGGER.info(String.format(Locale.ENGLISH, "load ohos module model end %1$s", modulePath));
        // Registers the filled model under its path, so the next load for this path picks up the
        // same object.
        ModuleModelManager.getInstance().addModuleModel(modulePath, ohosModuleModel);
        return moduleModel;
    }

    private void parserModuleDefaultResource(OhosModuleModel ohosModuleModel) {
        Path defaultResourceFile = Paths.get(modulePath, "src", "main", "resources");

        // Only an existing directory is recorded. If the directory is missing, or its canonical
        // path cannot be resolved, the previous default resource value stays as it was.
        if (defaultResourceFile.toFile().isDirectory()) {
            try {
                String defaultResourcePath = defaultResourceFile.toFile().getCanonicalPath();
                // Stores the canonical path with forward slashes; for example,
                // C:\proj\entry\src\main\resources becomes C:/proj/entry/src/main/resources.
                ohosModuleModel.setDefaultResource(FileUtil.toSystemIndependentName(defaultResourcePath));
            } catch (IOException ioException) {
                LOGGER.warn("get module resource error");
            }
        }
    }

    /**
     * 调整deviceType
     *
     * @param ohosModuleModel Model
     */
    private void adaptDeviceTypeBySysCap(OhosModuleModel ohosModuleModel) {
        // A non-empty device type list taken from the config wins. A missing syscap leaves the
        // list as it is, which may be null or empty.
        if (ohosModuleModel.getDeviceTypeList() != null && !ohosModuleModel.getDeviceTypeList().isEmpty()) {
            return;
        }
        if (ohosModuleModel.getSysCap() == null) {
            return;
        }

        List<String> general = ohosModuleModel.getSysCap().getGeneral();
        if (general == null || general.isEmpty()) {
            // With no general syscap entries the module falls back to the default device id. The
            // same list object is set on both the model and the syscap, so a change made through
            // either is seen by both.
            List<String> list = new ArrayList<>();
            list.add(DeviceType.DEFAULT.getDeviceId());
            ohosModuleModel.setDeviceTypeList(list);
            ohosModuleModel.getSysCap().setGeneral(list);
        } else {
            // A copy is stored, so later edits to the device type list leave the syscap's general
            // list unchanged.
            ohosModuleModel.setDeviceTypeList(new ArrayList<>(general));
        }
    }

    private void parserModuleConfig(OhosModuleModel ohosModuleModel) {
        Path moduleJson5Path = Paths.get(modulePath, "src", "main", "module.json5");

        // module.json5 takes precedence, and config.json is read only when module.json5 is absent.
        // With neither file present, the config-derived fields keep their earlier values.
        if (moduleJson5Path.toFile().isFile()) {
            ModuleJson5Parser.getInstance(modulePath).parseModuleJson5(ohosModuleModel);
        } else {
            Path configJsonPath = Paths.get(modulePath, "src", "main", "config.json");
            if (!configJsonPath.toFile().isFile()) {
                return;
            }

            FaConfigJsonModel faConfigJsonModel = ConfigJsonParser.getInstance(modulePath)
                    .parseConfigJson(ohosModuleModel.getProjectModel().getProject());
            convertFaConfigJsonModel(faConfigJsonModel, ohosModuleModel);
        }
    }

    /**
     * config.json model转module model
     *
     * @param faConfigJsonModel model
     * @param ohosModuleModel   Model
     */
    private void convertFaConfigJsonModel(@NotNull FaConfigJsonModel faConfigJsonModel,
                                          OhosModuleModel ohosModuleModel) {
        ohosModuleModel.setModuleName(faConfigJsonModel.getModuleName());
        ohosModuleModel.setModuleType(faConfigJsonModel.getModuleType());
        ohosModuleModel.setBundleName(faConfigJsonModel.getBundleName());
        ohosModuleModel.setModulePackage(faConfigJsonModel.getModulePackage());
        ohosModuleModel.setAbilityList(faConfigJsonModel.getAbilityList());
        ohosModuleModel.setDefPermissions(faConfigJsonModel.getDefPermissions());
        ohosModuleModel.setDeviceTypeList(faConfigJsonModel.getDeviceTypeList());
        ohosModuleModel.setInstallationFree(faConfigJsonModel.getInstallationFree());
        ohosModuleModel.setMainAbility(faConfigJsonModel.getMainAbility());
        ohosModuleModel.setOhosJsComponent(faConfigJsonModel.getOhosJsComponent());
        ohosModuleModel.setReqPermissions(faConfigJsonModel.getReqPermissions());
        // The language is derived rather than copied, falling back to the JS components when
        // config.json declares none.
        ohosModuleModel.setLanguage(getModuleUiSyntax(faConfigJsonModel));
    }

    /**
     * 解析package.json
     *
     * @param ohosModuleModel module model
     * @param modulePath      模块路径
     */
    private void parserPackageJson(OhosModuleModel ohosModuleModel, String modulePath) {
        PackageJsonParser packageJsonParser = PackageJsonParser.getInstance(modulePath);

        // parserDependency has to run before the getters, which read what it collected; it is
        // passed the project model, not the module model.
        packageJsonParser.parserDependency(ohosModuleModel.getProjectModel());
        ohosModuleModel.setDependencies(packageJsonParser.getDependencies());
        ohosModuleModel.setDevDependencies(packageJsonParser.getDevDependencies());
    }

    /**
     * 获取模块语言
     *
     * @param faConfigJsonModel model
     * @return 语言
     */
    private String getModuleUiSyntax(@NotNull FaConfigJsonModel faConfigJsonModel) {
        String uiSyntax = faConfigJsonModel.getLanguage();
        if (!StringUtil.isEmpty(uiSyntax)) {
            return uiSyntax;
        }

        // Drops form components, comparing without regard to case. When a component has a mode,
        // the mode's type decides; otherwise the component's own type does. So a component whose
        // mode type is FORM is dropped even if its own type is not.
        List<OhosJsComponent> ohosJsComponentList = faConfigJsonModel.getOhosJsComponent().stream()
                .filter(ohosJsComponent -> {
            OhosJsComponentMode mode = ohosJsComponent.getOhosJsComponentMode();
            if (mode == null) {
                return !"form".equalsIgnoreCase(ohosJsComponent.getType());
            }

            return !"form".equalsIgnoreCase(mode.getType());
        }).collect(Collectors.toList());
        if (ohosJsComponentList.isEmpty()) {
            // When only form components exist, or none at all, the module is treated as Java.
            return UISyntax.JAVA.toString();
        }

        // Only the first non-form component decides. For example, [form widget, component whose
        // mode syntax is "ets"] gives "ets"; a component of type "declarative" with no mode gives
        // ETS; a mode with empty syntax gives JS.
        OhosJsComponent jsComponent = ohosJsComponentList.get(0);
        OhosJsComponentMode mode = jsComponent.getOhosJsComponentMode();
        if (mode == null) {
            return "declarative".equalsIgnoreCase(jsComponent.getType()) ? UISyntax.ETS.toString() :
                    UISyntax.JS.toString();
        }

        String syntax = mode.getSyntax();
        return StringUtil.isEmpty(syntax) ? UISyntax.JS.toString() : syntax;
    }
}
