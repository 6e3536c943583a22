/*
 * Per-project service that finds installed SDK components (ets, js and toolchains folders) for a
 * compile SDK version and caches what it derives from them. Lookups go through SdkInfoHandler
 * instances, which are built lazily and kept in sdkInfoHandlerMap under three fixed keys, one per
 * SDK tab. Components are looked up by type name and version in a handler's local SDK map. Syscap
 * maps are built by parsing the per-device JSON files in a device-define folder, and PsiFiles are
 * resolved for .d.ts files under an SDK's api folder. Message-bus listeners registered in the
 * constructor clear these caches when an SDK is installed, uninstalled or moved, so the next call
 * recomputes from the new SDK state.
 */
package com.huawei.deveco.res.ohos.sdk;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.hos.HosEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkToolchainsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhToolchainsUninstallListener;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.syscap.SdkSysCapBean;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.idea.api.SdkLibProvider;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.messages.MessageBusConnection;
import com.jetbrains.jsonSchema.ide.JsonSchemaService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sdk Manager
 *
 */
public class SdkManager implements Disposable {
    /**
     * Name of the config-check folder under an installed toolchains location; after a successful
     * toolchains install, refreshJsonDir refreshes it together with the module and syscap check
     * folders.
     */
    public static final String FD_CONFIG_CHECK = "configcheck";
    /**
     * check syscap info validity
     */
    public static final String FD_SYS_CAP_CHECK = "syscapcheck";
    /**
     * check module info validity
     */
    public static final String FD_MODULE_CHECK = "modulecheck";
    private static final Logger LOG = LogLabelUtil.getLogger(SdkManager.class);
    /**
     * Type name passed to PathAndApiVersion to find the toolchains component of a version.
     */
    private static final String TOOL_CHAINS = "toolchains";
    /**
     * Folder of per-device JSON files: under an ets or js SDK it sits at
     * <location>/api/device-define, and under toolchains it sits directly at
     * <location>/device-define.
     */
    private static final String DEVICE_DEFINE = "device-define";
    /**
     * Type names for the js and ets components; getDtsFileInSdk also compares a caller's language
     * against ETS to choose between them.
     */
    private static final String JS = "js";
    private static final String ETS = "ets";
    private static final String API = "api";
    /**
     * File names looked up under <ets or js location>/api by getEtsOrJsApiPsiFile.
     */
    private static final String OHOS_ABILITY_WANT_CONSTANT_D_TS = "@ohos.ability.wantConstant.d.ts";
    private static final String PERMISSION_FILE_NAME = "permissions.d.ts";
    /**
     * Keys into sdkInfoHandlerMap: 1 for the OpenHarmony-tab handler, 2 for the HarmonyOS tab of a
     * HarmonyOS project, 3 for the OpenHarmony tab of a HarmonyOS project.
     */
    private static final Integer OPEN_HARMONY_PROJECT_HANDLER = 1;
    private static final Integer HARMONY_OS_PROJECT_HOS_TAB_HANDLER = 2;
    private static final Integer HARMONY_OS_PROJECT_OHOS_TAB_HANDLER = 3;
    /**
     * Syscap caches keyed by compile SDK version; each inner map goes from a lowercased device
     * file name to its parsed bean. The four ets/js maps also store empty results, while
     * hosSysCapMap stores only non-empty ones.
     */
    private final Map<Integer, Map<String, SdkSysCapBean>> ohPrjEtsSysCapMap;
    private final Map<Integer, Map<String, SdkSysCapBean>> hosPrjEtsSysCapMap;
    private final Map<Integer, Map<String, SdkSysCapBean>> ohPrjJsSysCapMap;
    private final Map<Integer, Map<String, SdkSysCapBean>> hosPrjJsSysCapMap;
    private final Map<Integer, Map<String, SdkSysCapBean>> hosSysCapMap;
    /**
     * Handler cache; every invalidation clears it as well, so handlers are rebuilt after an SDK
     * change.
     */
    private final Map<Integer, SdkInfoHandler> sdkInfoHandlerMap;
    private final Project project;
    /**
     * Guava's HashBasedTable is not thread-safe, so every read and write of this table happens
     * inside synchronized(toolChainsTableCache). Only non-null components are ever put in it.
     */
    private final Table<SdkType, Integer, Component> toolChainsTableCache;

    /**
     * Private; the single instance per project comes from project.getService in getInstance.
     */
    private SdkManager(@NotNull Project project) {
        ohPrjEtsSysCapMap = new ConcurrentHashMap<>();
        hosPrjEtsSysCapMap = new ConcurrentHashMap<>();
        ohPrjJsSysCapMap = new ConcurrentHashMap<>();
        hosPrjJsSysCapMap = new ConcurrentHashMap<>();
        hosSysCapMap = new ConcurrentHashMap<>();
        sdkInfoHandlerMap = new ConcurrentHashMap<>();
        toolChainsTableCache = HashBasedTable.create();
        this.project = project;
        // Each topic gets its own listener instance. The listeners are inner classes, so they
        // clear this manager's caches; ets and js events clear only their own maps, while
        // toolchains and path-change events clear everything.
        MessageBusConnection connection = project.getMessageBus().connect();
        connection.subscribe(OhSdkChangeListener.TOPIC, new SdkPathChangeListener());
        connection.subscribe(HosSdkChangeListener.TOPIC, new SdkPathChangeListener());
        connection.subscribe(OhSdkJsInstallListener.TOPIC, new JsListener());
        connection.subscribe(OhSdkJsUninstallListener.TOPIC, new JsListener());
        connection.subscribe(HosJsInstallListener.TOPIC, new JsListener());
        connection.subscribe(HosJsUninstallListener.TOPIC, new JsListener());
        connection.subscribe(UniOhJsInstallListener.TOPIC, new JsListener());
        connection.subscribe(UniOhJsUninstallListener.TOPIC, new JsListener());
        connection.subscribe(OhSdkEtsInstallListener.TOPIC, new EtsListener());
        connection.subscribe(OhSdkEtsUninstallListener.TOPIC, new EtsListener());
        connection.subscribe(HosEtsInstallListener.TOPIC, new EtsListener());
        connection.subscribe(HosEtsUninstallListener.TOPIC, new EtsListener());
        connection.subscribe(UniOhEtsInstallListener.TOPIC, new EtsListener());
        connection.subscribe(UniOhEtsUninstallListener.TOPIC, new EtsListener());
        connection.subscribe(OhSdkToolchainsInstallListener.TOPIC, new ToolchainsInstallListener());
        connection.subscribe(OhSdkToolchainsUninstallListener.TOPIC, new ToolChainsUninstallListener());
        connection.subscribe(HosToolchainsInstallListener.TOPIC, new ToolchainsInstallListener());
        connection.subscribe(HosToolchainsUninstallListener.TOPIC, new ToolChainsUninstallListener());
        connection.subscribe(UniOhToolchainsInstallListener.TOPIC, new ToolchainsInstallListener());
        connection.subscribe(UniOhToolchainsUninstallListener.TOPIC, new ToolChainsUninstallListener());
    }

    /**
     * Get sdk manager instance.
     *
     * @param project the project related.
     * @return sdk manager instance
     */
    @NotNull
    public static SdkManager getInstance(@NotNull Project project) {
        // Returns the project-level service, so callers in the same project share one set of
        // caches.
        return project.getService(SdkManager.class);
    }

    /**
     * Get SDK Handler in OpenHarmony tab.
     *
     * @return the SDK Handler
     */
    @NotNull
    public SdkInfoHandler getSdkHandlerInOpenHarmonyTab() {
        // computeIfAbsent builds the handler once and reuses it until an invalidation clears
        // sdkInfoHandlerMap.
        return sdkInfoHandlerMap.computeIfAbsent(OPEN_HARMONY_PROJECT_HANDLER, integer -> new OhIdeaSdkInfoHandler());
    }

    /**
     * Get SDK Handler in HarmonyOS tab.
     *
     * @param isHos true if the sdk is in HarmonyOS, or the sdk is in openHarmony
     * @return the SDK Handler
     */
    @Nullable
    public SdkInfoHandler getSdkHandlerInHarmonyOsTab(boolean isHos) {
        // The two tabs use separate keys, so their handlers are cached independently. If
        // getSdkInfoHandlerForHosPrj yields null, ConcurrentHashMap.computeIfAbsent records no
        // entry, so the next call tries the provider lookup again.
        return isHos
            ? sdkInfoHandlerMap.computeIfAbsent(HARMONY_OS_PROJECT_HOS_TAB_HANDLER,
            integer -> getSdkInfoHandlerForHosPrj(true))
            : sdkInfoHandlerMap.computeIfAbsent(HARMONY_OS_PROJECT_OHOS_TAB_HANDLER,
            integer -> getSdkInfoHandlerForHosPrj(false));
    }

    @Nullable
    private SdkInfoHandler getSdkInfoHandlerForHosPrj(boolean isHos) {
        // Takes the first registered SdkLibProvider extension with id "hos" that gives a non-null
        // handler for the tab name ("HarmonyOS" when isHos, else "OpenHarmony"). Returns null when
        // there is no such provider.
        return SdkLibProvider.EP.getExtensionList().stream()
            .filter(sdkLibProvider -> "hos".equals(sdkLibProvider.getProviderId()))
            .map(sdkLibProvider -> sdkLibProvider.getSdkInfoHandler(isHos ? "HarmonyOS" : "OpenHarmony"))
            .filter(Objects::nonNull).findFirst().orElse(null);
    }

    /**
     * Get the SDK ets folder component, may be null if not installed or config error.
     *
     * @param moduleModel the HOS or OH module model
     * @return the ets folder component
     */
    public Component getEtsFolderComponent(@NotNull ModuleModel moduleModel) {
        // getSdkInfoHandler returns null for module models that are not OhosModuleModel, and the
        // result is then null. Otherwise the version comes from the module's project model.
        SdkInfoHandler sdkInfoHandler = getSdkInfoHandler(moduleModel);
        return sdkInfoHandler != null ? getComponent(sdkInfoHandler, ETS, moduleModel.getProjectModel()
            .getCompileSdkVersion()) : null;
    }

    /**
     * Get the SDK js folder component, may be null if not installed or config error.
     *
     * @param moduleModel the HOS or OH module model
     * @return component the js folder component
     */
    public Component getJsFolderComponent(@NotNull ModuleModel moduleModel) {
        SdkInfoHandler sdkInfoHandler = getSdkInfoHandler(moduleModel);
        return sdkInfoHandler != null ? getComponent(sdkInfoHandler, JS, moduleModel.getProjectModel()
            .getCompileSdkVersion()) : null;
    }

    /**
     * Get toolChains component by  source type and version type.
     *
     * @param sdkType           HarmonyOS or OpenHarmony
     * @param compileSdkVersion sdk version
     * @return HOS or OpenHarmony tool chains component
     */
    @Nullable
    public Component getToolChainsComponent(@NotNull SdkType sdkType, int compileSdkVersion) {
        // Fast path under the lock. A hit never returns null because misses are never stored. The
        // lock is released before the handler lookup, so two threads may both compute the same
        // entry; the later put simply replaces the earlier one.
        synchronized (toolChainsTableCache) {
            Map<Integer, Component> componentMap = toolChainsTableCache.row(sdkType);
            if (componentMap.containsKey(compileSdkVersion)) {
                return componentMap.get(compileSdkVersion);
            }
        }
        // Maps the SDK type to a handler: HARMONY_OS uses key 2, OPEN_HARMONY_IN_HARMONY_OS uses
        // key 3 and OPEN_HARMONY uses key 1. Any other value logs a warning and yields null.
        SdkInfoHandler handler = null;
        if (sdkType == SdkType.HARMONY_OS) {
            handler = getSdkHandlerInHarmonyOsTab(true);
        } else if (sdkType == SdkType.OPEN_HARMONY_IN_HARMONY_OS) {
            handler = getSdkHandlerInHarmonyOsTab(false);
        } else if (sdkType == SdkType.OPEN_HARMONY) {
            handler = getSdkHandlerInOpenHarmonyTab();
        } else {
            LOG.warn("the sdk type is unknown.");
        }
        if (handler == null) {
            return null;
        }
        Component component = getToolChainsPath(handler, compileSdkVersion);
        // A missing component is not cached, so a toolchains install done later is found on the
        // next call even without an event.
        if (component != null) {
            synchronized (toolChainsTableCache) {
                toolChainsTableCache.put(sdkType, compileSdkVersion, component);
            }
        }
        return component;
    }

    @Nullable
    private SdkInfoHandler getSdkInfoHandler(@NotNull ModuleModel moduleModel) {
        // Only OhosModuleModel instances have a handler here. A HarmonyOS module uses the
        // OpenHarmony-tab handler of a HarmonyOS project (key 3), not the HarmonyOS tab.
        if (!(moduleModel instanceof OhosModuleModel)) {
            return null;
        }
        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        return ModuleUtils.isHosModule(ohosModuleModel)
            ? getSdkHandlerInHarmonyOsTab(false) : getSdkHandlerInOpenHarmonyTab();
    }

    /**
     * Open harmony project ets syscap, the related ets sdk has be installed.
     *
     * @param compileSdkVersion given compile sdk version
     * @return key: device name, value: syscap
     */
    public Map<String, SdkSysCapBean> getOhPrjEtsSysCap(int compileSdkVersion) {
        // Empty results are cached too. For example, if version 9 has no ets component, getEtsPath
        // returns null, getDeviceSysCaps returns an empty map, and that empty map stays under key
        // 9 until an ets event or another invalidation clears it.
        if (ohPrjEtsSysCapMap.containsKey(compileSdkVersion)) {
            return ohPrjEtsSysCapMap.get(compileSdkVersion);
        }
        SdkInfoHandler handler = getSdkHandlerInOpenHarmonyTab();
        String etsPath = getEtsPath(handler, compileSdkVersion);
        Map<String, SdkSysCapBean> deviceSysCapBeanMap = getDeviceSysCaps(etsPath);
        ohPrjEtsSysCapMap.put(compileSdkVersion, deviceSysCapBeanMap);
        return deviceSysCapBeanMap;
    }

    /**
     * Open harmony project js syscap, the related js sdk has be installed.
     *
     * @param compileSdkVersion given compile sdk version
     * @return key: device name, value: syscap
     */
    public Map<String, SdkSysCapBean> getOhPrjJsSysCap(int compileSdkVersion) {
        // Same flow as the ets variant, but it reads <js location>/api/device-define and uses the
        // js cache.
        if (ohPrjJsSysCapMap.containsKey(compileSdkVersion)) {
            return ohPrjJsSysCapMap.get(compileSdkVersion);
        }
        SdkInfoHandler handler = getSdkHandlerInOpenHarmonyTab();
        String jsPath = getJsPath(handler, compileSdkVersion);
        Map<String, SdkSysCapBean> deviceSysCapBeanMap = getDeviceSysCaps(jsPath);
        ohPrjJsSysCapMap.put(compileSdkVersion, deviceSysCapBeanMap);
        return deviceSysCapBeanMap;
    }

    /**
     * hos project ets syscap, the related ets sdk has be installed but open harmony tab.
     *
     * @param compileSdkVersion given compile sdk version
     * @return key: device name, value: syscap
     */
    public Map<String, SdkSysCapBean> getHosPrjOpenHarmonyTabEtsSysCap(int compileSdkVersion) {
        // Uses the OpenHarmony-tab handler of a HarmonyOS project (key 3) and caches in its own
        // map, separate from the OpenHarmony-project results for the same version.
        if (hosPrjEtsSysCapMap.containsKey(compileSdkVersion)) {
            return hosPrjEtsSysCapMap.get(compileSdkVersion);
        }
        SdkInfoHandler handler = getSdkHandlerInHarmonyOsTab(false);
        String etsPath = getEtsPath(handler, compileSdkVersion);
        Map<String, SdkSysCapBean> deviceSysCapBeanMap = getDeviceSysCaps(etsPath);
        hosPrjEtsSysCapMap.put(compileSdkVersion, deviceSysCapBeanMap);
        return deviceSysCapBeanMap;
    }

    /**
     * hos project js syscap, the related js sdk has be installed but open harmony tab.
     *
     * @param compileSdkVersion given compile sdk version
     * @return key: device name, value: syscap
     */
    public Map<String, SdkSysCapBean> getHosPrjOpenHarmonyTabJsSysCap(int compileSdkVersion) {
        // The js counterpart of the method above, with the same key-3 handler and a separate
        // cache.
        if (hosPrjJsSysCapMap.containsKey(compileSdkVersion)) {
            return hosPrjJsSysCapMap.get(compileSdkVersion);
        }
        SdkInfoHandler handler = getSdkHandlerInHarmonyOsTab(false);
        String jsPath = getJsPath(handler, compileSdkVersion);
        Map<String, SdkSysCapBean> deviceSysCapBeanMap = getDeviceSysCaps(jsPath);
        hosPrjJsSysCapMap.put(compileSdkVersion, deviceSysCapBeanMap);
        return deviceSysCapBeanMap;
    }

    /**
     * Hos project under hos tab syscap.
     *
     * @param compileSdkVersion given compile sdk version
     * @return key: device name, value: syscap
     */
    public Map<String, SdkSysCapBean> getHosPrjHarmonyOsTabSysCap(int compileSdkVersion) {
        // Unlike the four ets/js variants, this one reads from the HarmonyOS toolchains component,
        // at <toolchains location>/device-define with no api segment.
        if (hosSysCapMap.containsKey(compileSdkVersion)) {
            return hosSysCapMap.get(compileSdkVersion);
        }
        Component toolChainsOfHos = getToolChainsComponent(SdkType.HARMONY_OS, compileSdkVersion);
        Map<String, SdkSysCapBean> hosDeviceSysCaps = Optional.ofNullable(toolChainsOfHos)
            .map(component -> Paths.get(component.getLocation().toString(), DEVICE_DEFINE))
            .map(this::getSdkSysCapBeanMapByPath).orElse(new HashMap<>());
        // Only a non-empty result is cached, so while toolchains are missing or have no device
        // files, every call looks them up again.
        if (!hosDeviceSysCaps.isEmpty()) {
            hosSysCapMap.put(compileSdkVersion, hosDeviceSysCaps);
        }
        return hosDeviceSysCaps;
    }

    /**
     * Get the WantConstant Dts file from the ets or js sdk by the given module model.
     *
     * @param moduleModel Ohos modul model
     * @param language    effect language, ets or js
     * @return WantConstant Dts file in PsiFile
     */
    public PsiFile getWantConstantDtsPsiFile(@NotNull ModuleModel moduleModel, String language) {
        // Resolves <ets or js location>/api/@ohos.ability.wantConstant.d.ts for the module's SDK.
        return getEtsOrJsApiPsiFile(moduleModel, language, OHOS_ABILITY_WANT_CONSTANT_D_TS);
    }

    /**
     * Get the permissions.d.ts file from the ets or js sdk by the given module model.
     *
     * @param moduleModel Ohos modul model
     * @param language    effect language, ets or js
     * @return permissions.d.ts in PsiFile
     */
    public PsiFile getPermissionFile(@NotNull ModuleModel moduleModel, String language) {
        return getEtsOrJsApiPsiFile(moduleModel, language, PERMISSION_FILE_NAME);
    }

    /**
     * Picks the key-3 handler for HarmonyOS modules and the OpenHarmony-tab handler for all
     * others. The last argument is any file name under api. For example, ets with version 9
     * resolves <ets location for 9>/api/permissions.d.ts.
     */
    private PsiFile getEtsOrJsApiPsiFile(@NotNull ModuleModel moduleModel, String language, String permissionFileName) {
        int compileSdkVersion = moduleModel.getProjectModel().getCompileSdkVersion();
        SdkInfoHandler sdkInfoHandler = ModuleUtils.isHosModule(moduleModel) ? getSdkHandlerInHarmonyOsTab(false)
            : getSdkHandlerInOpenHarmonyTab();
        return getDtsFileInSdk(sdkInfoHandler, compileSdkVersion, language, API, permissionFileName);
    }

    /**
     * A null path means the ets or js component was not found, and the result is an empty map.
     * Otherwise the method reads <path>/api/device-define.
     */
    private Map<String, SdkSysCapBean> getDeviceSysCaps(String path) {
        if (path == null) {
            return new HashMap<>();
        }
        Path deviceDefinePath = Paths.get(path, API, DEVICE_DEFINE);
        return getSdkSysCapBeanMapByPath(deviceDefinePath);
    }

    @NotNull
    private Map<String, SdkSysCapBean> getSdkSysCapBeanMapByPath(Path deviceDefinePath) {
        // A missing folder, a path that is not a folder, an unreadable listing or an empty folder
        // each give an empty map with a warning.
        File file = deviceDefinePath.toFile();
        if (!file.exists() || !file.isDirectory()) {
            LOG.warn("get sdk device define path is null.");
            return new HashMap<>();
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            LOG.warn("device define has no files.");
            return new HashMap<>();
        }
        Gson gson = new Gson();
        Map<String, SdkSysCapBean> deviceSysCapMap = new HashMap<>();
        // Each file is parsed on its own. Files that fail to read or parse, or whose bean has no
        // syscaps, are skipped. The key is the lowercased name without extension, so "Phone.json"
        // becomes "phone"; two files that differ only in case or extension overwrite each other,
        // in listFiles order.
        for (File deviceFile : files) {
            SdkSysCapBean deviceSysCapBean = readDeviceSysCap(gson, deviceFile);
            if (deviceSysCapBean == null || deviceSysCapBean.getSysCaps() == null) {
                continue;
            }
            String fileName = FileUtil.getNameWithoutExtension(deviceFile);
            deviceSysCapMap.put(StringUtil.toLowerCase(fileName), deviceSysCapBean);
        }
        return deviceSysCapMap;
    }

    private SdkSysCapBean readDeviceSysCap(Gson gson, File deviceFile) {
        try {
            // Reads the whole file as UTF-8. Gson returns null for empty content, which the
            // caller's null check skips. I/O and JSON syntax errors are logged and turned into
            // null.
            String content = FileUtil.loadFile(deviceFile, "UTF-8");
            return gson.fromJson(content, SdkSysCapBean.class);
        } catch (IOException | JsonSyntaxException exception) {
            LOG.warn(String.format(Locale.ROOT, "parse sdk syscap to bean error:%s", exception.getMessage()));
            return null;
        }
    }

    /**
     * openHarmony or HarmonyOS toolchains path
     *
     * @param handler openHarmony or HarmonyOS handler
     * @param compileSdkVersion compileSdkVersion
     * @return openHarmony or HarmonyOS toolchains path
     */
    private Component getToolChainsPath(SdkInfoHandler handler, int compileSdkVersion) {
        // Toolchains lookup through the shared getComponent; null when the handler is null, the
        // component is missing or the SDK query fails.
        return getComponent(handler, TOOL_CHAINS, compileSdkVersion);
    }

    /**
     * open harmony ets module path
     *
     * @param handler handler
     * @param compileSdkVersion version
     * @return openHarmony ets module path
     */
    private String getEtsPath(SdkInfoHandler handler, int compileSdkVersion) {
        // Returns the component's location as a string, or null when getComponent found nothing.
        Component component = getComponent(handler, ETS, compileSdkVersion);
        return component == null ? null : component.getLocation().toString();
    }

    private String getJsPath(SdkInfoHandler handler, int compileSdkVersion) {
        Component component = getComponent(handler, JS, compileSdkVersion);
        return component == null ? null : component.getLocation().toString();
    }

    /**
     * Looks up the handler's local SDKs by PathAndApiVersion(type, version). Every failure,
     * whether a null handler, a missing entry or an SdkException from the handler, is logged and
     * gives null rather than an exception.
     */
    private Component getComponent(SdkInfoHandler handler, @NotNull String type, int compileSdkVersion) {
        try {
            if (handler == null) {
                LOG.warn(String.format(Locale.ROOT, "Get component but sdk handler is null from type %s version %d.",
                    type, compileSdkVersion));
                return null;
            }
            Map<PathAndApiVersion, Component> localComponentMap = handler.getLocalSdks();
            PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(type, compileSdkVersion);
            Component component = localComponentMap.get(pathAndApiVersion);
            if (component == null) {
                LOG.warn(String.format(Locale.ROOT, "Get component is null from type %s version %d.", type,
                    compileSdkVersion));
                // On a miss, logs the size and every installed entry (api version, path, location)
                // to show what the handler actually holds.
                int size = localComponentMap.size();
                LOG.warn(String.format(Locale.ROOT, "local sdk size: %d.", size));
                localComponentMap.forEach((apiVersion, comp) -> LOG.warn(String.format(Locale.ROOT,
                    "api version: %d,path:%s,location:%s", apiVersion.getApiVersion(), apiVersion.getPath(),
                    comp.getLocation())));
            }
            return component;
        } catch (SdkException sdkException) {
            LOG.warn(String.format(Locale.ROOT, "get sdk error:%s", sdkException.getErrorTip().getMessage()));
        }
        return null;
    }

    @Nullable
    private PsiFile getDtsFileInSdk(SdkInfoHandler handler, int compileSdkVersion, String language, String... paths) {
        String sdkPath;
        if (StringUtil.equalsIgnoreCase(language, ETS)) {
            sdkPath = getEtsPath(handler, compileSdkVersion);
        } else {
            sdkPath = getJsPath(handler, compileSdkVersion);
        }
        // Also covers the null returned when the component is missing.
        if (StringUtil.isEmpty(sdkPath)) {
            LOG.warn("read actions from dts, but the sdk path is null,");
            return null;
        }
        Path wantConstantPath = Paths.get(sdkPath, paths);
        // Resolves through the virtual file system, so a file it does not know of yields null.
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(wantConstantPath);
        if (virtualFile == null) {
            LOG.warn("read actions from dts, but the sdk path is null,");
            return null;
        }
        // May still be null when the PsiManager has no PSI for the file.
        return PsiManager.getInstance(project).findFile(virtualFile);
    }

    @Override
    public void dispose() {
        // Clears every cache when the service is disposed with the project.
        invalidAllCache();
    }

    /**
     * Also clears the handlers, so the next lookup builds fresh ones. The toolchains table is
     * cleared under its lock, like every other access to it.
     */
    private void invalidAllCache() {
        ohPrjEtsSysCapMap.clear();
        hosPrjEtsSysCapMap.clear();
        ohPrjJsSysCapMap.clear();
        hosPrjJsSysCapMap.clear();
        hosSysCapMap.clear();
        sdkInfoHandlerMap.clear();
        synchronized (toolChainsTableCache) {
            toolChainsTableCache.clear();
        }
    }

    /**
     * ets events leave the js maps, hosSysCapMap and the toolchains table alone, but still drop
     * the handlers, because components are looked up through them.
     */
    private void invalidEtsCache() {
        ohPrjEtsSysCapMap.clear();
        hosPrjEtsSysCapMap.clear();
        sdkInfoHandlerMap.clear();
    }

    /**
     * The js counterpart: clears the js syscap maps and the handlers only.
     */
    private void invalidJsCache() {
        ohPrjJsSysCapMap.clear();
        hosPrjJsSysCapMap.clear();
        sdkInfoHandlerMap.clear();
    }

    /**
     * One class serves all six js install/uninstall topics. The cache is cleared whether the
     * operation succeeded or failed.
     */
    private class JsListener implements OhSdkJsInstallListener, OhSdkJsUninstallListener, HosJsInstallListener,
        HosJsUninstallListener, UniOhJsInstallListener, UniOhJsUninstallListener {
        @Override
        public void actionPerformed(Context context) {
            LOG.info(String.format(Locale.ROOT, "js sdk install listener:%s", context.isSuccess()));
            invalidJsCache();
        }
    }

    /**
     * Same as JsListener, but for the six ets topics.
     */
    private class EtsListener implements OhSdkEtsInstallListener, OhSdkEtsUninstallListener, HosEtsInstallListener,
        HosEtsUninstallListener, UniOhEtsInstallListener, UniOhEtsUninstallListener {
        @Override
        public void actionPerformed(Context context) {
            LOG.info(String.format(Locale.ROOT, "ArkTS sdk install listener:%s", context.isSuccess()));
            invalidEtsCache();
        }
    }


    private class ToolchainsInstallListener implements OhSdkToolchainsInstallListener, HosToolchainsInstallListener,
        UniOhToolchainsInstallListener {
        /**
         * Key in the context params under which a successful install reports the toolchains
         * folder.
         */
        private static final String LOCATION = "location";

        @Override
        public void actionPerformed(Context context) {
            LOG.info("sdk toolchains installed");
            // Caches are cleared and the JSON schema service is reset before the success check, so
            // even a failed install drops the old state.
            invalidAllCache();
            JsonSchemaService.Impl.get(project).reset();
            if (!context.isSuccess()) {
                LOG.warn("sdk toolchains  install failed.");
                return;
            }
            Map<String, Object> paramMap = context.getParams();
            Object path = paramMap.get(LOCATION);
            // A missing or non-string location skips the folder refresh.
            if (!(path instanceof String)) {
                return;
            }
            refreshJsonDir((String) path);

        }

        /**
         * Refreshes the three check folders under the new toolchains location asynchronously and
         * recursively (refreshNioFiles with async and recursive set), so the file system picks up
         * the newly installed files.
         */
        private void refreshJsonDir(String path) {
            Path configJson = Paths.get(path, FD_CONFIG_CHECK);
            Path moduleJson = Paths.get(path, FD_MODULE_CHECK);
            Path syscapJson = Paths.get(path, FD_SYS_CAP_CHECK);
            LocalFileSystem.getInstance().refreshNioFiles(List.of(configJson, moduleJson, syscapJson),
                true, true, null);
        }
    }

    /**
     * Any toolchains uninstall, successful or not, clears every cache, including the toolchains
     * table.
     */
    private class ToolChainsUninstallListener implements OhSdkToolchainsUninstallListener,
        HosToolchainsUninstallListener, UniOhToolchainsUninstallListener {
        @Override
        public void actionPerformed(Context context) {
            LOG.info(String.format(Locale.ROOT, "toolchains uninstall listener:%s", context.isSuccess()));
            invalidAllCache();
        }
    }

    /**
     * Implements both change callbacks, one taking a Context and one taking text; each clears all
     * caches.
     */
    private class SdkPathChangeListener implements OhSdkChangeListener, HosSdkChangeListener {
        @Override
        public void actionPerformed(Context context) {
            LOG.info("oh sdk changed");
            invalidAllCache();
        }

        @Override
        public void actionPerformed(String text) {
            LOG.info("hos sdk changed");
            invalidAllCache();
        }
    }
}
