/*
 * Decides whether the project lacks an SDK it needs by comparing, for each module, the SDK
 * components its targets call for against those installed locally. checkSdkStatus collects
 * installed SDKs from the OpenHarmony handler, and from every SDK library provider whose id is
 * "hos" it collects the HarmonyOS and OpenHarmony handlers' SDKs. For each module it calls
 * markStatus and reads the resulting flags back at once. The flags are static state reset for
 * every module, so they only hold meaning between a markStatus call and the checks that follow it.
 */
package com.huawei.deveco.build.ohos.util;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.idea.api.SdkLibProvider;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.util.text.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class SdkDetection {

    /**
     * Set by markStatus when the current module has a target whose runtime OS is HarmonyOS.
     */
    private static final AtomicBoolean hasHarmonyOS = new AtomicBoolean(false);

    /**
     * Set by markStatus when the current module has a target whose runtime OS is empty or
     * OpenHarmony.
     */
    private static final AtomicBoolean hasOpenHarmony = new AtomicBoolean(false);

    /**
     * Set by markStatus from the module's native flag; it also makes the native component
     * required.
     */
    private static final AtomicBoolean isNativeModel = new AtomicBoolean(false);

    public static SdkStatus checkSdkStatus(ProjectModel projectModel) {
        List<ModuleModel> modelList = projectModel.getModuleModelList();

        OhIdeaSdkInfoHandler ohSdkHandler = new OhIdeaSdkInfoHandler();
        Map<PathAndApiVersion, Component> ohLocalSdks = ohSdkHandler.getLocalSdks();
        Map<PathAndApiVersion, Component> hosLocalSdks = new HashMap<>();
        Map<PathAndApiVersion, Component> hosOhLocalSdks = new HashMap<>();

        // The provider id is compared ignoring case. If several providers match, their SDK maps
        // are merged, and later entries replace earlier ones with the same key.
        SdkLibProvider.EP.getExtensionList().forEach(ext -> {
            String id = ext.getProviderId();
            if ("hos".equalsIgnoreCase(id)) {
                SdkInfoHandler hosSdkHandler = ext.getSdkInfoHandler("HarmonyOS");
                hosLocalSdks.putAll(hosSdkHandler.getLocalSdks());
                SdkInfoHandler hosOhSdkHandler = ext.getSdkInfoHandler("OpenHarmony");
                hosOhLocalSdks.putAll(hosOhSdkHandler.getLocalSdks());
            }
        });

        // Expected sdks.
        PathAndApiVersion toolchains = new PathAndApiVersion("toolchains", projectModel.getCompileSdkVersion());
        // Needed only by native modules, so it is kept out of requiredSdk and checked separately.
        PathAndApiVersion nativeCom = new PathAndApiVersion("native", projectModel.getCompileSdkVersion());
        PathAndApiVersion ets = new PathAndApiVersion("ets", projectModel.getCompileSdkVersion());
        PathAndApiVersion js = new PathAndApiVersion("js", projectModel.getCompileSdkVersion());
        // Every expected component is keyed by its name and the project's compile SDK version, so
        // an installed component only satisfies the check at that version.
        List<PathAndApiVersion> requiredSdk = Arrays.asList(toolchains, ets, js);

        // Returns at the first module missing an SDK. Both flags can be true for one module
        // whose targets use different runtime OSes; OpenHarmony is checked first.
        for (ModuleModel model : modelList) {
            // Recomputes the shared flags for this module before they are read.
            markStatus(model);
            if (hasOpenHarmony.get()) {
                // OpenHarmony modules need toolchains, ets and js, plus native for native modules,
                // in the standalone OpenHarmony SDK set.
                if (requiredSdk.stream().anyMatch(sdk -> !ohLocalSdks.containsKey(sdk)) || (isNativeModel.get() && !ohLocalSdks.containsKey(nativeCom))) {
                    return SdkStatus.OPEN_HARMONY;
                }
            }
            if (hasHarmonyOS.get()) {
                // HarmonyOS modules need toolchains in the provider's HarmonyOS set, and
                // toolchains, ets and js, plus native for native modules, in the provider's
                // OpenHarmony set.
                if (!hosLocalSdks.containsKey(toolchains) || requiredSdk.stream().anyMatch(sdk -> !hosOhLocalSdks.containsKey(sdk)) || (isNativeModel.get() && !hosOhLocalSdks.containsKey(nativeCom))) {
                    return SdkStatus.HARMONY_OS;
                }
            }
        }
        // Reached when every module passes, or when the project has no modules.
        return SdkStatus.NO_NEED_DOWNLOAD;
    }

    /**
     * 标记当前模块是否需要对应的SDK
     *
     * @param model model
     */
    private static void markStatus(ModuleModel model) {
        // Reset first so flags from the previous module never carry over.
        hasHarmonyOS.set(false);
        hasOpenHarmony.set(false);
        isNativeModel.set(false);
        if (model instanceof OhosModuleModel) {
            List<OhosTarget> targetList = ((OhosModuleModel) model).getTargetList();
            // Each non-OhosTest target adds its runtime OS to the flags of the module. With no
            // such targets, both flags stay false and the module needs nothing.
            targetList.stream().filter(target -> !target.getName().equalsIgnoreCase("OhosTest")).forEach(target -> {
                String runtimeOS = target.getRuntimeOS();
                // A null or empty runtime OS counts as OpenHarmony. For example, one target with
                // no runtime OS and one with "HarmonyOS" set both flags to true.
                hasOpenHarmony.set(hasOpenHarmony.get() || Strings.isEmpty(runtimeOS) || runtimeOS.equalsIgnoreCase("OpenHarmony"));
                hasHarmonyOS.set(hasHarmonyOS.get() || "HarmonyOS".equalsIgnoreCase(runtimeOS));
            });
            // Set whatever the targets are; a module that is not an OhosModuleModel keeps all
            // three flags false and needs nothing.
            isNativeModel.set(((OhosModuleModel) model).isNativeModule());
        }
    }

    /**
     * Result of the check, with the numeric codes 0, 1 and 2 available from getValue.
     */
    public enum SdkStatus {
        /**
         * NO_NEED_DOWNLOAD
         */
        NO_NEED_DOWNLOAD(0),
        /**
         * needOpenHarmony
         */
        OPEN_HARMONY(1),
        /**
         * needHarmonyOs
         */
        HARMONY_OS(2);

        private final Integer value;

        SdkStatus(Integer status) {
            value = status;
        }

        public @NotNull Integer getValue() {
            return this.value;
        }
    }
}
