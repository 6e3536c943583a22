/*
 * Turns the build's output metadata JSON, an array of objects, into HapMetadataModel lists for a
 * module or its ohosTest variant, then uses those lists to pick the package file to install on a
 * given device. getHapName filters entries by device type, entry-module device type and the
 * API-version distro filter, and prefers a signed package. When nothing is picked from metadata it
 * falls back to the build output directory or the "-signed" sibling of an unsigned name.
 * Unreadable or missing metadata yields an empty list rather than an exception, which getHapName
 * treats like having no device.
 */
package com.huawei.deveco.debugger.ohos.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.api.HvigorBuildPathInfoFactory;
import com.huawei.deveco.build.ohos.api.ModuleBuildPathInfo;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.build.HapMetadataModel;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class HapMetadataParse {
    private static final Logger LOG = Logger.getInstance(HapMetadataParse.class);

    /**
     * Threshold for hasSameDeviceTypeEntryModule: the distro filter only matters once at least two
     * entries declare an entry device type matching the device; with one match the filter is
     * skipped.
     */
    private static final int SAME_DEVICE_TYPE_ENTRY_COUNT = 2;

    /**
     * Key whose presence sets hasEntryModule and whose nested object supplies the entry module
     * name, entry device types and distro filter.
     */
    private static final String ENTRY_MODULE = "entryModule";

    /**
     * Get the HAP metadata of the specified module
     *
     * @param module {@link ModuleModel}
     * @return List<HapMetadataModel>
     */
    public static List<HapMetadataModel> getHapMetadataModelList(@NotNull final ModuleModel module) {
        // The path comes from hvigor's module path info, and parseMetadata returns an empty list
        // when that path is empty or the file cannot be read.
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(module);
        String outputMetadataPath = modulePathInfo.getIntermediatesOutputMetadata();
        return parseMetadata(outputMetadataPath);
    }

    /**
     * Get ohosTest module hap metadata
     *
     * @param project The project for which the metadata of the module is to be retrieved
     * @param module A module for which metadata is to be retrieved
     * @return the ohosTest module hap metadata
     */
    public static List<HapMetadataModel> getOhosTestHapMetadataModelList(@NotNull final Project project,
                                                                         @NotNull final ModuleModel module) {
        String testOutputMetadataPath = HvigorService.getOhosTestOutputMetadataPath(project, module);
        return parseMetadata(testOutputMetadataPath);
    }

    /**
     * Get hap names with module information and device information
     *
     * @param project The project for which to obtain information
     * @param module A module for which to obtain information
     * @param deviceItem hdc device item
     * @return hap name
     */
    public static String getHapName(@NotNull final Project project, @NotNull final OhosModuleModel module,
                                    final DeviceItem deviceItem) {
        List<HapMetadataModel> hapMetadataModelList = getHapMetadataModelList(module);
        String installHapName = null;
        // Without metadata or a device, a name is taken from whatever ProjectUtil finds in the
        // build output directory; a null result raises an error notification but null is still
        // returned.
        if (hapMetadataModelList.isEmpty() || deviceItem == null) {
            installHapName = ProjectUtil.getHapName(PathUtil.getBuildHapOutputDir(module));
            if (installHapName == null) {
                DebuggerUtil.notifyError("The local package does not exist.", project);
            }
        } else {
            // The loop keeps overwriting installHapName with each matching entry and stops at the
            // first signed one. For example, unsigned A then signed B, both matching, gives B;
            // only unsigned A matching gives A.
            boolean isSigned = false;
            for (HapMetadataModel hapMetadataModel : hapMetadataModelList) {
                String deviceType = deviceItem.getDeviceType();
                if (!ProjectUtil.checkDeviceType(hapMetadataModel.getDeviceTypes(), deviceType)) {
                    continue;
                }
                // Entries that carry an entry module must also match on entry device types and
                // pass the API-version distro filter before they are chosen.
                if (hapMetadataModel.isHasEntryModule()) {
                    if (!ProjectUtil.checkDeviceType(hapMetadataModel.getEntryDeviceTypes(), deviceType)) {
                        continue;
                    }
                    if (!validateDistroFilter(hapMetadataModelList, hapMetadataModel,
                        deviceItem.getApiVersion(), deviceType)) {
                        continue;
                    }
                }
                installHapName = hapMetadataModel.getHapName();
                if (hapMetadataModel.isSigned()) {
                    isSigned = true;
                    break;
                }
            }
            // An unsigned choice is swapped for its "-signed" counterpart only when that file
            // exists in the build output directory; otherwise the unsigned name is kept.
            if (!isSigned && installHapName != null) {
                String signHapName = getSignedHapName(module, installHapName);
                if (signHapName != null) {
                    installHapName = signHapName;
                }
            }
            // No entry matched the device. The message names module.json5 for stageMode modules
            // and config.json for every other API type.
            if (installHapName == null) {
                String configFileName = "config.json";
                if ("stageMode".equals(module.getApiType())) {
                    configFileName = "module.json5";
                }
                DebuggerUtil.notifyError(String.format(Locale.ENGLISH,
                        DebugMessageBundle.message("device.config.mismatch"), configFileName), project);
            }
        }
        return installHapName;
    }

    /**
     * Maps only the "-unsigned.hap" and "-unsigned.hsp" suffixes, so "entry-default-unsigned.hap"
     * becomes "entry-default-signed.hap". The name is returned only when a file of exactly that
     * name is listed in the build output directory. Any other suffix, or a missing or unlistable
     * directory, gives null.
     */
    private static String getSignedHapName(@NotNull final OhosModuleModel module, @NotNull final String unsignedHapName) {
        String signHapName;
        if (unsignedHapName.endsWith("-unsigned.hap")) {
            signHapName = unsignedHapName.replace("-unsigned.hap", "-signed.hap");
        } else if (unsignedHapName.endsWith("-unsigned.hsp")) {
            signHapName = unsignedHapName.replace("-unsigned.hsp", "-signed.hsp");
        } else {
            return null;
        }
        String moduleBuildPath = PathUtil.getBuildHapOutputDir(module);
        File file = new File(moduleBuildPath);
        if (!file.exists()) {
            return null;
        }
        String[] hapNameArray = file.list();
        if (hapNameArray == null) {
            return null;
        }
        for (String hapName : hapNameArray) {
            if (signHapName.equals(hapName)) {
                return signHapName;
            }
        }
        return null;
    }

    /**
     * Accepts the entry unless several entries share the device's entry type and the entry defines
     * an API-version filter with both a policy and values. "include" requires the device API
     * version in the list; any other policy acts as exclusion. For example, policy "exclude" with
     * ["9"] and device version "9" gives false.
     */
    private static boolean validateDistroFilter(List<HapMetadataModel> hapMetadataModelList,
                                                HapMetadataModel hapMetadataModel,
                                                String deviceApiVersion, String deviceType) {
        if (!hasSameDeviceTypeEntryModule(hapMetadataModelList, deviceType)) {
            return true;
        }
        HapMetadataModel.DistroFilter distroFilter = hapMetadataModel.getDistroFilter();
        if (hapMetadataModel.getDistroFilter() == null) {
            return true;
        }
        HapMetadataModel.DistroFilterConfig apiVersionDistro = distroFilter.getApiVersion();
        if (apiVersionDistro == null) {
            return true;
        }
        String apiVersionPolicy = apiVersionDistro.getPolicy();
        List<String> apiVersionList = apiVersionDistro.getValue();
        if (apiVersionPolicy == null || apiVersionList == null) {
            return true;
        } else if ("include".equals(apiVersionPolicy)) {
            return apiVersionList.contains(deviceApiVersion);
        } else {
            return !apiVersionList.contains(deviceApiVersion);
        }
    }

    /**
     * The early size check avoids counting when fewer than two entries exist, since the threshold
     * could not be reached.
     */
    private static boolean hasSameDeviceTypeEntryModule(List<HapMetadataModel> hapMetadataModelList,
                                                        String deviceType) {
        if (hapMetadataModelList.size() < SAME_DEVICE_TYPE_ENTRY_COUNT) {
            return false;
        }
        int matchDeviceTypeCount = 0;
        for (HapMetadataModel hapMetadataModel : hapMetadataModelList) {
            if (ProjectUtil.checkDeviceType(hapMetadataModel.getEntryDeviceTypes(), deviceType)) {
                matchDeviceTypeCount++;
            }
        }
        return matchDeviceTypeCount >= SAME_DEVICE_TYPE_ENTRY_COUNT;
    }

    private static List<HapMetadataModel> parseMetadata(String outputMetadataPath) {
        if (StringUtils.isEmpty(outputMetadataPath)) {
            LOG.warn("Output metadata json file path is error");
            return Collections.emptyList();
        }
        // FileUtil.loadFile throws IOException for a missing or unreadable file; it is caught
        // below and turned into an empty list.
        File outputMetadata = Path.of(outputMetadataPath).toFile();
        try {
            String ouputMetadataStr = FileUtil.loadFile(outputMetadata, "UTF-8");
            List<HapMetadataModel> outputMetadataList = new ArrayList<>();
            JSONArray outputMetadataJson = JSON.parseArray(ouputMetadataStr);
            if (outputMetadataJson == null) {
                LOG.warn("Output metadata json parse is null");
                return Collections.emptyList();
            }
            for (int i = 0; i < outputMetadataJson.size(); i++) {
                JSONObject metadataObject = outputMetadataJson.getJSONObject(i);
                // Empty objects in the array are skipped so they produce no model entry.
                if (metadataObject.isEmpty()) {
                    continue;
                }
                outputMetadataList.add(getMetadataDataModel(metadataObject));
            }
            return outputMetadataList;
        } catch (IOException exception) {
            LOG.warn(String.format(Locale.ENGLISH, "Output metadata file load error:%s", exception.getMessage()));
            return Collections.emptyList();
        }
    }

    /**
     * fastjson binds the top-level fields first. The entry-module fields are then filled by hand
     * from the nested object, with "" for a missing moduleName and an empty list for a missing
     * deviceType. The distro filter is left unset when absent.
     */
    private static HapMetadataModel getMetadataDataModel(JSONObject metadataObject) {
        HapMetadataModel hapMetadataModel = JSONObject.parseObject(metadataObject.toJSONString(),
            HapMetadataModel.class);
        boolean hasEntryModule = metadataObject.containsKey(ENTRY_MODULE);
        hapMetadataModel.setHasEntryModule(hasEntryModule);
        if (!hasEntryModule) {
            return hapMetadataModel;
        }
        // The Optional is empty when the entryModule value is null, so each later lookup falls
        // back to its orElse default instead of dereferencing null.
        Optional<JSONObject> entryModuleObject = Optional.of(metadataObject)
                .map(metadataData -> metadataData.getJSONObject(ENTRY_MODULE));
        String moduleName = entryModuleObject.map(entryModule -> entryModule.getString("moduleName")).orElse("");
        hapMetadataModel.setEntryModuleName(moduleName);
        JSONArray entryDeviceTypeJSON = entryModuleObject.map(entryModule -> entryModule.getJSONArray("deviceType"))
                .orElse(null);
        List<String> entryDeviceTypes = new ArrayList<>();
        if (entryDeviceTypeJSON != null) {
            entryDeviceTypes = entryDeviceTypeJSON.toJavaList(String.class);
        }
        hapMetadataModel.setEntryDeviceTypes(entryDeviceTypes);
        JSONObject distroFilterObject = entryModuleObject.map(entryModule -> entryModule.getJSONObject("distroFilter"))
                .orElse(null);
        if (distroFilterObject == null) {
            return hapMetadataModel;
        }
        HapMetadataModel.DistroFilter distroFilterData =
            distroFilterObject.toJavaObject(HapMetadataModel.DistroFilter.class);
        hapMetadataModel.setDistroFilter(distroFilterData);
        return hapMetadataModel;
    }
}
