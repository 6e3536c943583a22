/*
 * Builds language-server component entries that describe one module and its SDK. Subclasses
 * implement getInitParam to choose component paths and types, and they call addJsComponentOfModule
 * for each one. That method rejects empty or nonexistent paths and reads the module's syscap data
 * and device types. It then finds the ArkTS or JS SDK component in the local SDK map for the
 * module's compile SDK version, and fills in SDK, loader and version fields. When no SDK matches,
 * the component is dropped, a warning is logged, and an error notification is shown once per
 * project, tracked through HosSdkNotFoundNotificationManager. Path helpers return canonical paths,
 * or the empty string when a folder is absent or canonicalisation fails.
 */
package com.huawei.ace.hos.lsp.param;

import com.huawei.ace.hos.lsp.imp.HosSdkNotFoundNotificationManager;
import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.hos.utils.SdkUtil;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.lsp.imp.SysCap;
import com.huawei.ace.syscap.SysCapBean;
import com.huawei.ace.syscap.SysCapJsonHelper;
import com.huawei.ace.utils.AcePluginInfo;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.res.ohos.utils.OpenSdkManagerUtil;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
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
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Assign the java parameters to json parameters required by lsp for user perceptible form or module.
 *
 */
public abstract class BaseInitParam {
    /**
     * Type of JS component: declarative
     */
    public static final String JS_COMPONENT_TYPE_DECLARATIVE = "declarative";

    /**
     * folder name: ets
     */
    public static final String FD_ETS = "ets";

    /**
     * folder name: js
     */
    public static final String FD_JS = "js";

    /**
     * empty string
     */
    protected static final String EMPTY_STRING = "";

    /**
     * Type of JS component: form
     */
    protected static final String JS_COMPONENT_TYPE_FORM = "form";

    private static final Logger LOG = Logger.getInstance(ArkLogUtil.getTag(BaseInitParam.class));

    private static final String FD_BUILD_TOOLS = "build-tools";

    private static final String FD_ACE_LOADER = "ace-loader";

    private static final String FD_ETS_LOADER = "ets-loader";

    private static final String FD_API = "api";

    private static final String FD_FORM = "form";

    private static final String ETS_TITLE = "ArkTS";

    private static final String JS_TITLE = "JS";

    /**
     * Module being described; its path, versions and device list feed every component built for
     * it.
     */
    protected HosModuleModel myModule;

    /**
     * Project of the module, set in the constructor and used for the per-project SDK notification
     * flag.
     */
    protected Project myProject;

    /**
     * Locally installed SDK components keyed by path and API version, searched by SdkUtil for the
     * compile SDK version.
     */
    protected Map<PathAndApiVersion, Component> myLocalSdkMap;

    /**
     * BaseInitParam constructor
     *
     * @param module   HosModuleModel object
     * @param localSdkMap local component
     */
    public BaseInitParam(@NotNull HosModuleModel module, Map<PathAndApiVersion, Component> localSdkMap) {
        myModule = module;
        myLocalSdkMap = localSdkMap;
        // Derived from the module's project model, so the module must already belong to a project
        // model.
        myProject = myModule.getProjectModel().getProject();
    }

    /**
     * get js component set by module
     *
     * @return js component set
     */
    abstract Set<JsComponent> getInitParam();

    /**
     * Check file exist or not.
     *
     * @param modulePath Module path
     * @param fileName   file name
     * @return true, if file is exist, otherwise, is false
     */
    protected static boolean isFileExist(String modulePath, String fileName) {
        // Resolves modulePath/src/main/fileName; for example, "syscap.json" checks
        // modulePath/src/main/syscap.json.
        Path path = Paths.get(modulePath, "src", "main", fileName);
        return path.toFile().exists();
    }

    /**
     * Add a Ace component into component set if its configuration is not null.
     *
     * @param jsComponentSet lsp Ace component set
     * @param usedPath       Ace component path
     * @param jsComponentType js component type
     */
    protected void addJsComponentOfModule(Set<JsComponent> jsComponentSet,
                                          String usedPath, String jsComponentType) {
        // A null or empty path adds nothing; this is also how an empty string from failed
        // canonicalisation is rejected.
        if (StringUtil.isEmpty(usedPath)) {
            LOG.warn("The usedPath is null.");
            return;
        }
        // Only paths present on disk become components.
        if (!FileUtil.exists(usedPath)) {
            LOG.warn(String.format(Locale.ROOT, "The usedPath %s is not exist.", usedPath));
            return;
        }
        JsComponent jsComponent = new JsComponent();
        jsComponent.setJsComponentType(jsComponentType);
        // Syscap data comes from the module root, not from usedPath, so every component of one
        // module shares the same device and syscap values.
        SysCapBean sysCapBean = SysCapJsonHelper.getSysCapBean(myModule.getModulePath());
        // get the deviceType list
        jsComponent.setDeviceType(getDeviceType(myModule, sysCapBean));
        // get the syscap list
        SysCap sysCap = SysCapJsonHelper.getLspInitSysCapParam(sysCapBean);
        jsComponent.setSysCap(sysCap);

        // module path
        jsComponent.setModulePath(FileUtil.toSystemDependentName(usedPath));
        // The "declarative" type selects the ArkTS SDK component; every other type selects the JS
        // SDK component.
        Component sdkComponent = getComponent("declarative".equals(jsComponentType));
        if (sdkComponent != null) {
            // Refreshes the file system view before lookup. If the SDK folder is not found, the
            // result is null and the path helpers below yield empty strings.
            VirtualFile sdkJsFile = LocalFileSystem.getInstance()
                    .refreshAndFindFileByNioFile(sdkComponent.getLocation());
            // sdk path
            jsComponent.setSdkJsPath(getSdkPath(jsComponentType, sdkJsFile));
            // loader path
            jsComponent.setAceLoaderPath(getLoaderPathString(sdkJsFile, jsComponentType));
            // the releaseType of JS SDK
            jsComponent.setCompileSdkType(sdkComponent.getReleaseType());
            // the version of JS SDK
            jsComponent.setCompileSdkVersion(sdkComponent.getVersion());
            // compatibleSdkVersion
            jsComponent.setCompatibleSdkVersion(String.valueOf(getModuleCompatibleSdkVersion(myModule)));
            // compile sdk version
            jsComponent.setCompileSdkLevel(String.valueOf(getModuleCompileSdkVersion(myModule)));
            // API type
            jsComponent.setApiType(myModule.getApiType());
            // The component is added only when an SDK component was found.
            jsComponentSet.add(jsComponent);
        } else {
            // For example, a declarative module with compile version 9 and no matching SDK gives
            // "The ArkTS SDK of version 9 is not found.".
            String type = "declarative".equals(jsComponentType) ? ETS_TITLE : JS_TITLE;
            String msg = String.format(Locale.ROOT, "The %s SDK of version %d is not found.", type,
                    getModuleCompileSdkVersion(myModule));
            LOG.warn(msg);

            boolean isSdkMissingErrorNotified = HosSdkNotFoundNotificationManager.getInstance(myProject)
                    .isSdkNotFoundErrorNotified();
            // The per-project flag limits the notification to one showing. It is set before
            // notifying, so later modules with a missing SDK only log the warning.
            if (isSdkMissingErrorNotified) {
                return;
            }

            HosSdkNotFoundNotificationManager.getInstance(myProject).setSdkNotFoundErrorNotified(true);
            Notification notification = new Notification("ArkUI Messages", AcePluginInfo.getPluginName(), msg,
                    NotificationType.ERROR);
            Project project = myModule.getProjectModel().getProject();
            // Attaches the SDK manager action to the notification, passing the negated
            // system-standard support of the project.
            OpenSdkManagerUtil.doAction(!BuildGradleUtil.isSupportSystemStandard(project), notification);
            Notifications.Bus.notify(notification, project);
        }
    }

    private Component getComponent(boolean isEts){
        // Both lookups use the same compile version, with the project-level fallback.
        return isEts ? SdkUtil.getEtsComponent(myLocalSdkMap, getModuleCompileSdkVersion(myModule)) :
                SdkUtil.getJsComponent(myLocalSdkMap, getModuleCompileSdkVersion(myModule));
    }

    private int getModuleCompileSdkVersion(HosModuleModel module) {
        int version = module.getCompileSdkVersion();
        // A zero or negative module value counts as unset; for example, module 0 and project 9
        // give 9.
        if(version <= 0) {
            version = module.getProjectModel().getCompileSdkVersion();
        }
        return version;
    }

    private int getModuleCompatibleSdkVersion(HosModuleModel module) {
        int version = module.getCompatibleSdkVersion();
        // Same fallback rule as the compile version, applied to the compatible SDK version.
        if (version <= 0) {
            version = module.getProjectModel().getCompatibleSdkVersion();
        }
        return version;
    }

    /**
     * get JS component path
     *
     * @param modulePath       Module path
     * @param jsComponentType   the type of JS component
     * @param jsComponentName the name of JS component
     * @return JS component path
     */
    protected String getJsComponentPath(String modulePath, String jsComponentType, String jsComponentName) {
        try {
            // Uses the ets folder only for "declarative" and the js folder for every other type.
            // For example, modulePath /m, type form and name "widget" give the canonical form of
            // /m/src/main/js/widget. An IOException yields the empty string.
            return Paths.get(modulePath, "src", "main",
                "declarative".equals(jsComponentType) ? FD_ETS : FD_JS,
                    jsComponentName).toFile().getCanonicalPath();
        } catch (IOException e) {
            return EMPTY_STRING;
        }
    }

    private String getDeviceType(HosModuleModel module, SysCapBean sysCapBean) {
        // check the syscap.json file is exist
        String isExist = "syscap.json";
        // Without syscap.json, device types are the module's device list joined by commas; for
        // example, ["phone","tablet"] gives "phone,tablet".
        if (!isFileExist(module.getModulePath(), isExist)) {
            LOG.info(String.format(Locale.ROOT, "%s's syscap.json is not exist,get device type from module",
                    module.getModuleName()));
            return StringUtils.join(module.getDeviceTypeList(), ",");
        }
        // With syscap.json, the general device list of the syscap bean is joined by commas; absent
        // devices give null.
        return Optional.ofNullable(sysCapBean.getDevices())
                .map(dev -> StringUtils.join(dev.getGeneral(), ","))
                .orElse(null);
    }

    private String getSdkPath(String jsComponentType, VirtualFile sdkFile) {
        // Form components use the SDK's form folder, declarative components the ArkTS SDK's api
        // folder, and all other types the JS SDK's api folder.
        switch (jsComponentType) {
            case JS_COMPONENT_TYPE_FORM:
                return getSdkJsFormPath(sdkFile);
            case JS_COMPONENT_TYPE_DECLARATIVE:
                return getSdkEtsApiPath(sdkFile);
            default:
                return getSdkJsApiPath(sdkFile);
        }
    }

    private String getLoaderPathString(VirtualFile sdkFile, String jsComponentType) {
        // Resolves sdk/build-tools/ets-loader for declarative components and
        // sdk/build-tools/ace-loader otherwise. A null SDK folder or a missing child at any step
        // gives the empty string.
        return Optional.ofNullable(sdkFile)
            .map(virtualFile -> virtualFile.findChild(FD_BUILD_TOOLS))
            .map(virtualFile -> virtualFile.findChild(
                JS_COMPONENT_TYPE_DECLARATIVE.equals(jsComponentType) ? FD_ETS_LOADER : FD_ACE_LOADER))
            .map(virtualFile -> {
                try {
                    return Paths.get(virtualFile.getPath()).toFile().getCanonicalPath();
                } catch (IOException e) {
                    return EMPTY_STRING;
                }
            }).orElse(EMPTY_STRING);
    }

    /**
     * Canonical path of the api folder under the JS SDK, or empty when the SDK folder or api child
     * is missing.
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
                }).orElse(EMPTY_STRING);
    }

    /**
     * Canonical path of the form folder under the JS SDK, or empty when it cannot be found or
     * resolved.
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
                }).orElse(EMPTY_STRING);
    }

    /**
     * Same api-folder lookup as the JS variant, applied to the ArkTS SDK folder.
     */
    private String getSdkEtsApiPath(VirtualFile sdkEtsFile) {
        return Optional.ofNullable(sdkEtsFile)
                .map(virtualFile -> virtualFile.findChild(FD_API))
                .map(virtualFile -> {
                    try {
                        return Paths.get(virtualFile.getPath()).toFile().getCanonicalPath();
                    } catch (IOException e) {
                        return EMPTY_STRING;
                    }
                }).orElse(EMPTY_STRING);
    }
}
