/*
 * Builds the JsComponent descriptors that describe one module to the ArkUI language server. A
 * subclass implements getInitParam and calls addJsComponentOfModule once for each source path and
 * component type it finds. That method fills device type and system capabilities from syscap.json
 * or the module, then finds the JS or ArkTS SDK through SdkManager and derives its API, form and
 * loader paths. It then applies project settings and current-target overrides before adding the
 * component to the caller's set. The module model passed to the constructor is the only state, and
 * every instance method reads it.
 */
package com.huawei.ace.ohos.lsp.param;

import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.lsp.imp.SysCap;
import com.huawei.ace.ohos.lsp.imp.OhosSdkNotFoundNotificationManager;
import com.huawei.ace.syscap.SysCapBean;
import com.huawei.ace.syscap.SysCapJsonHelper;
import com.huawei.ace.utils.AcePluginInfo;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetConfig;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.OpenSdkManagerUtil;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Base class for initialization parameters
 */
public abstract class BaseInitParam {
    /**
     * isArkTS and getSdkPath treat this type like "declarative", so it gets the ETS SDK and its
     * api folder instead of the JS SDK.
     */
    public static final String ARKTS_FORM_TYPE = "arktsForm";
    protected static final String FA_MODE = "faMode";
    protected static final String STAGE_MODE = "stageMode";
    protected static final String EMPTY_STRING = "";
    protected static final String JS_COMPONENT_TYPE_APP = "app";
    protected static final String FD_JS = "js";
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(BaseInitParam.class));
    private static final String FD_BUILD_TOOLS = "build-tools";
    private static final String FD_ACE_LOADER = "ace-loader";
    private static final String FD_ETS_LOADER = "ets-loader";
    private static final String FD_API = "api";
    private static final String FD_FORM = "form";
    private static final String HARMONY_OS = "HarmonyOS";
    private static final String TOOL_CHAINS = "toolchains";
    /**
     * Every component gets this compile mode, whatever the module's own settings are.
     */
    private static final String DEFAULT_COMPILE_MODE = "jsbundle";

    /**
     * Holds the module whose components are built; its path drives the syscap lookup and its
     * project drives the SDK and version settings.
     */
    protected OhosModuleModel moduleModel;

    /**
     * Preferred initialization with parameters
     *
     * @param module module model
     */
    public BaseInitParam(@NotNull OhosModuleModel module) {
        moduleModel = module;
    }

    /**
     * Abstract method to get initialization parameters for subclass.
     *
     * @return A Set containing the js components of the initialization parameters
     */
    abstract Set<JsComponent> getInitParam();

    /**
     * Check file exist.
     *
     * @param modulePath module's path
     * @param fileName entry in file
     * @return Is file exist
     */
    protected static boolean isFileExist(String modulePath, String fileName) {
        // Paths are resolved under src/main, not the module root: modulePath "/p/entry" with
        // "syscap.json" checks "/p/entry/src/main/syscap.json".
        Path path = Paths.get(modulePath, "src", "main", fileName);
        return path.toFile().exists();
    }

    protected void addJsComponentOfModule(Set<JsComponent> jsComponentSet, String usedPath,
        String jsComponentType) {
        // On an empty or missing path nothing is added, so the caller's set stays unchanged and
        // only a warning is logged.
        if (StringUtil.isEmpty(usedPath)) {
            LOG.warn("The usedPath is null.");
            return;
        }
        if (!FileUtil.exists(usedPath)) {
            LOG.warn(String.format(Locale.ROOT, "The usedPath %s is not exist.", usedPath));
            return;
        }
        JsComponent jsComponent = new JsComponent();
        // jsComponent type
        jsComponent.setJsComponentType(jsComponentType);

        // device type
        SysCapBean sysCapBean = SysCapJsonHelper.getSysCapBean(moduleModel.getModulePath());
        jsComponent.setDeviceType(getDeviceType(moduleModel, sysCapBean));

        // sysCap
        SysCap sysCap = SysCapJsonHelper.getLspInitSysCapParam(sysCapBean);
        jsComponent.setSysCap(sysCap);

        // set module path
        jsComponent.setModulePath(FileUtil.toSystemDependentName(usedPath));

        // set component from project module model
        ProjectModel projectModel = moduleModel.getProjectModel();

        // sdk
        Component sdkComponent = getSdkComponent(projectModel.getProject(), moduleModel, jsComponentType);
        // Without an SDK component the partly filled component is dropped, so the set gets no
        // entry for this path.
        if (sdkComponent == null) {
            sendSdkErrorNotify(jsComponentType, projectModel);
            return;
        }
        // refresh jsSdk virtual files
        VirtualFile sdkJsFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(sdkComponent.getLocation());
        jsComponent.setSdkJsPath(getSdkPath(jsComponentType, sdkJsFile));
        jsComponent.setAceLoaderPath(getLoaderPathString(sdkJsFile, jsComponentType));

        // set release type
        jsComponent.setCompileSdkType(sdkComponent.getReleaseType());
        jsComponent.setCompileSdkVersion(sdkComponent.getVersion());

        // The component is added to the set only at the end of setJsComponent, so the set never
        // holds a half-built entry.
        setJsComponent(jsComponentSet, jsComponent, projectModel);
    }

    private Component getSdkComponent(@NotNull Project project, @NotNull ModuleModel moduleModel,
        String jsComponentType) {
        SdkManager instance = SdkManager.getInstance(project);
        // "declarative" and ARKTS_FORM_TYPE use the ETS folder component; every other type,
        // including "app" and "form", uses the JS folder component.
        return isArkTS(jsComponentType) ? instance.getEtsFolderComponent(moduleModel)
            : instance.getJsFolderComponent(moduleModel);
    }

    private boolean isArkTS(String jsComponentType) {
        return "declarative".equals(jsComponentType) || ARKTS_FORM_TYPE.equals(jsComponentType);
    }

    private void sendSdkErrorNotify(String jsComponentType, ProjectModel projectModel) {
        // The label defaults to OpenHarmony and becomes HarmonyOS only when ModuleUtils reports a
        // HOS module.
        String moduleType = "OpenHarmony";
        Project project = projectModel.getProject();
        boolean isHarmonyOs = ModuleUtils.isHosModule(moduleModel);
        if (isHarmonyOs) {
            moduleType = HARMONY_OS;
        }
        String type = isArkTS(jsComponentType) ? "ArkTS" : "JS";
        // With the ArkTS type, compile version 9 and a HOS module named entry, this gives "The
        // ArkTS SDK of version 9 in HarmonyOS is not found.[entry]".
        final String msg = String.format(Locale.ROOT, "The %s SDK of version %d in %s is not found.[%s]",
            type, projectModel.getCompileSdkVersion(), moduleType, moduleModel.getModuleName());
        LOG.warn(msg);
        final boolean isSdkNFoundErrorNotified = OhosSdkNotFoundNotificationManager.getInstance(project)
            .isSdkNotFoundErrorNotified();
        // The warning is logged on every call, but the popup is shown only while the project's
        // notified flag is still unset.
        if (isSdkNFoundErrorNotified) {
            return;
        }

        // Only send this notification once
        OhosSdkNotFoundNotificationManager.getInstance(project).setSdkNotFoundErrorNotified(true);
        Notification notification = new Notification("ArkUI Messages",
            AcePluginInfo.getPluginName(), msg, NotificationType.ERROR);
        OpenSdkManagerUtil.doAction(isHarmonyOs, notification);
        Notifications.Bus.notify(notification, project);
    }

    private void setJsComponent(Set<JsComponent> jsComponentSet, JsComponent jsComponent,
        ProjectModel projectModel) {
        // Both values come from the project model as numbers and are stored as strings; the
        // compile level uses the compile SDK version.
        jsComponent.setCompatibleSdkVersion(String.valueOf(projectModel.getCompatibleSdkVersion()));
        jsComponent.setCompileSdkLevel(String.valueOf(projectModel.getCompileSdkVersion()));

        // set deviceType property with target's deviceType, only if target specify deviceType and the device is
        // supported by project
        jsComponent.setApiType(moduleModel.getApiType());
        // The target step runs after the syscap-derived device type is set, so the target can only
        // narrow that earlier value.
        setJsComponentPropertiesForCurrentTarget(jsComponent, projectModel);

        // compileMode, moduleName, moduleType
        jsComponent.setModuleName(moduleModel.getModuleName());
        jsComponent.setModuleType(moduleModel.getModuleType());
        jsComponent.setCompileMode(DEFAULT_COMPILE_MODE);
        jsComponent.setCrossPlatform(projectModel.isCrossPlatformProject());
        // packageManagerType
        setPackageManagerType(jsComponent);
        jsComponentSet.add(jsComponent);
    }

    private void setPackageManagerType(JsComponent jsComponent) {
        // The package type enum's constant name is lowercased to form the string sent to the
        // server.
        PackageType packageType = ProjectUtil.getPackageType(moduleModel.getProjectModel());
        // transform enum to string
        jsComponent.setPackageManagerType(StringUtil.toLowerCase(packageType.name()));
    }

    private void setJsComponentPropertiesForCurrentTarget(JsComponent jsComponent, ProjectModel projectModel) {
        OhosTarget currentTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
        // With no current target, the device type, runtime OS and HOS SDK path stay as already
        // computed.
        if (currentTarget == null) {
            return;
        }

        // set device type of current target if it is supported by project
        updateDeviceType(jsComponent, currentTarget);

        // set runtime os and HOS SDK path if the target run on HOS device
        String runtimeOS = currentTarget.getRuntimeOS();
        // Only an exact "HarmonyOS" runtime OS triggers the HOS SDK lookup; any other value,
        // including null, leaves those fields unset.
        if (HARMONY_OS.equals(runtimeOS)) {
            updateRuntimeOsAndHosSdkPath(jsComponent, projectModel);
        }
    }

    private void updateRuntimeOsAndHosSdkPath(JsComponent jsComponent, ProjectModel projectModel) {
        SdkInfoHandler sdkInfoHandler =
            SdkManager.getInstance(projectModel.getProject()).getSdkHandlerInHarmonyOsTab(true);
        int compileSdkVersion = projectModel.getCompileSdkVersion();
        // Both early returns leave runtime OS and HOS SDK path unset, so either both fields are
        // set or neither is.
        if (sdkInfoHandler == null) {
            LOG.warn(String.format(Locale.ROOT, "The hos sdk info handler is null for api %s ", compileSdkVersion));
            return;
        }

        // Locate toolchains sdk of HOS
        Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        // The lookup key pairs the toolchains folder name with the compile SDK version; compile
        // version 9 looks up ("toolchains", 9).
        Component hosToolchains = localSdks.get(new PathAndApiVersion(TOOL_CHAINS, compileSdkVersion));
        if (hosToolchains == null) {
            LOG.warn(String.format(Locale.ROOT, "Can not locate hos sdk toolchains for api %s ", compileSdkVersion));
            return;
        }

        // Set runtime os: HOS
        jsComponent.setRuntimeOs(HARMONY_OS);
        jsComponent.setHosSdkPath(hosToolchains.getLocation().toString());
    }

    private void updateDeviceType(JsComponent jsComponent, OhosTarget currentTarget) {
        // A target with no config or no device list gives an empty list, which leaves the device
        // type unchanged.
        List<String> deviceList4target = Optional.of(currentTarget)
            .map(OhosTarget::getTargetConfig)
            .map(OhosTargetConfig::getDeviceTypeList)
            .orElse(Collections.emptyList());
        if (deviceList4target.isEmpty()) {
            return;
        }

        // filter target deviceType supported by project
        String deviceString4target = StringUtils.join(deviceList4target, ",");
        List<Integer> deviceTypes4target = jsComponent.getDeviceTypes(deviceString4target);
        List<Integer> deviceType = jsComponent.getDeviceType();
        // The target's string replaces the device type only when its codes are nonempty and all
        // already present, so a target can narrow but never widen the module's devices.
        if (!deviceTypes4target.isEmpty() && deviceType.containsAll(deviceTypes4target)) {
            jsComponent.setDeviceType(deviceString4target);
        }
    }

    /**
     * A null or empty language, "ets", or any unknown value maps to "declarative"; only "js" and
     * "hml" map to "app".
     */
    protected String getComponentTypeFromUiSyntax() {
        // type
        String language = moduleModel.getLanguage();
        String componentType;
        if (StringUtil.isEmpty(language)) {
            LOG.warn("the language is null,set to DECLARATIVE.");
            componentType = "declarative";
        } else if (StringUtils.equals(language, "ets")) {
            componentType = "declarative";
        } else if (StringUtils.equals(language, "js") || StringUtils.equals(language, "hml")) {
            componentType = JS_COMPONENT_TYPE_APP;
        } else {
            LOG.warn("the language is not ArkTS or hml,set to DECLARATIVE.");
            componentType = "declarative";
        }
        return componentType;
    }

    private String getDeviceType(ModuleModel moduleModel, SysCapBean sysCapBean) {
        String syscapFileName = "syscap.json";
        // The device type comes from the module's device list only when src/main/syscap.json is
        // absent.
        boolean syscapFileExist = isFileExist(moduleModel.getModulePath(), syscapFileName);
        if (!syscapFileExist) {
            LOG.info(String.format(Locale.ROOT, "%s's syscap.json is not exist,get device type from module",
                moduleModel.getModuleName()));
            return StringUtils.join(moduleModel.getDeviceTypeList(), ",");
        }
        // When syscap.json exists, only its general device list is used, and a bean without
        // devices yields a null device type.
        return Optional.ofNullable(sysCapBean.getDevices())
            .map(dev -> StringUtils.join(dev.getGeneral(), ","))
            .orElse(null);
    }

    /**
     * A "form" component takes the SDK's form folder, ArkTS types take the api folder of the ETS
     * SDK, and every other type takes the api folder of the JS SDK.
     */
    private String getSdkPath(String jsComponentType, VirtualFile sdkFile) {
        String sdkJsFormPath;

        // sdkJSPath
        switch (jsComponentType) {
            case "form":
                sdkJsFormPath = getSdkJsFormPath(sdkFile);
                break;
            case "declarative":
            case ARKTS_FORM_TYPE:
                sdkJsFormPath = getSdkEtsApiPath(sdkFile);
                break;
            default:
                sdkJsFormPath = getSdkJsApiPath(sdkFile);
                break;
        }
        return sdkJsFormPath;
    }

    /**
     * Resolves sdk/build-tools/ets-loader for ArkTS types and sdk/build-tools/ace-loader
     * otherwise, as a canonical path; a missing level or an IOException gives an empty string.
     */
    private String getLoaderPathString(VirtualFile sdkFile, String jsComponentType) {
        return Optional.ofNullable(sdkFile)
            .map(virtualFile -> virtualFile.findChild(FD_BUILD_TOOLS))
            .map(virtualFile -> virtualFile.findChild(isArkTS(jsComponentType) ? FD_ETS_LOADER : FD_ACE_LOADER))
            .map(virtualFile -> {
                try {
                    return Paths.get(virtualFile.getPath()).toFile().getCanonicalPath();
                } catch (IOException e) {
                    return EMPTY_STRING;
                }
            })
            .orElse(EMPTY_STRING);
    }

    /**
     * Resolution matches getSdkEtsApiPath; only the SDK root passed in decides whether the result
     * is a JS or an ETS api folder.
     */
    private String getSdkJsApiPath(VirtualFile sdkJsFile) {
        return Optional.ofNullable(sdkJsFile)
            .map(virtualFile -> virtualFile.findChild(FD_API))
            .map(virtualFile -> {
                try {
                    return Paths.get(virtualFile.getPath()).toFile().getCanonicalPath();
                } catch (IOException e) {
                    return EMPTY_STRING;
                }
            })
            .orElse(EMPTY_STRING);
    }

    /**
     * Returns the canonical path of the SDK's form child, or an empty string when the root or the
     * child is missing or the path can't be made canonical.
     */
    private String getSdkJsFormPath(VirtualFile sdkJsFile) {
        return Optional.ofNullable(sdkJsFile)
            .map(virtualFile -> virtualFile.findChild(FD_FORM))
            .map(virtualFile -> {
                try {
                    return Paths.get(virtualFile.getPath()).toFile().getCanonicalPath();
                } catch (IOException e) {
                    return EMPTY_STRING;
                }
            })
            .orElse(EMPTY_STRING);
    }

    private String getSdkEtsApiPath(VirtualFile sdkEtsFile) {
        return Optional.ofNullable(sdkEtsFile)
            .map(virtualFile -> virtualFile.findChild(FD_API))
            .map(virtualFile -> {
                try {
                    return Paths.get(virtualFile.getPath()).toFile().getCanonicalPath();
                } catch (IOException e) {
                    return EMPTY_STRING;
                }
            })
            .orElse(EMPTY_STRING);
    }
}
