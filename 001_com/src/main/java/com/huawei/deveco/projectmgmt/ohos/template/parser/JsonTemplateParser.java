/*
 * Reads a JSON template metadata file into a TemplateMetaDataImpl and fills in defaults for
 * missing fields. The result is returned only when the required fields are present and the current
 * OS is supported. parse opens the file and convertMetaData copies the top-level keys.
 * convertOhApi and convertAddOnApi then build two API-type maps through convertApiTypeData,
 * convertDevelopmentMode and convertUISyntaxData. SDK bounds cascade downward: template-level
 * values fill missing API-type values, which in turn fill missing UI syntax entries. Any failure,
 * invalid data or unsupported OS becomes an empty Optional rather than an exception.
 */
package com.huawei.deveco.projectmgmt.ohos.template.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.huawei.deveco.projectmgmt.ohos.template.bean.ApiTypeDataImpl;
import com.huawei.deveco.projectmgmt.ohos.template.bean.TemplateMetaDataImpl;
import com.huawei.deveco.projectmgmt.ohos.template.bean.UISyntaxDataImpl;
import com.huawei.deveco.projectmgmt.ohos.template.domain.ApiTypeData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.UISyntaxData;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * JsonTemplateParser
 *
 */
public class JsonTemplateParser extends AbstractTemplateParser {
    private static final Logger LOGGER = Logger.getInstance(JsonTemplateParser.class);
    /**
     * Only these API-type keys are read from the apiType and addOnApiType objects; any other key
     * there is ignored.
     */
    private static final List<String> API_TYPE_LIST = Arrays.asList("stageMode", "faMode");
    /**
     * Only these development-mode keys are read under developmentMode; any others are ignored.
     */
    private static final List<String> DEV_MODE_LIST = Arrays.asList("traditionalCode", "superVisual");

    @Override
    public Optional<TemplateMetaData> parse(File metaFile, @NotNull String providerId) {
        // A null or missing file returns empty without logging, unlike the parse and validation
        // failures below.
        if (metaFile == null || !metaFile.exists()) {
            return Optional.empty();
        }
        try (FileInputStream is = new FileInputStream(metaFile)) {
            // A document that parses to null is rejected here, while malformed JSON throws
            // JSONException and is caught below.
            JSONObject jsonObject = JSON.parseObject(is, JSONObject.class);
            if (jsonObject == null) {
                LOGGER.warn("metaData is null");
                return Optional.empty();
            }
            TemplateMetaDataImpl metaData = convertMetaData(jsonObject, metaFile, providerId);
            if (!isValidMetaData(metaData)) {
                return Optional.empty();
            }
            return Optional.of(metaData);
        } catch (IOException | JSONException e) {
            LOGGER.warn("Failed to parse template.json", e);
            return Optional.empty();
        }
    }

    @Override
    protected boolean isValidMetaData(TemplateMetaData metaData) {
        // The required-field check runs first, so the OS test only sees metadata that already has
        // an id, a category and both file names.
        return super.isValidMetaData(metaData) && supportCurrentOS(metaData);
    }

    private boolean supportCurrentOS(TemplateMetaData templateData) {
        if (templateData == null) {
            return false;
        }
        List<String> supportOSList = templateData.getSupportOs();
        // A missing or empty supportOS list means every OS is accepted.
        if (supportOSList == null || supportOSList.isEmpty()) {
            return true;
        }
        for (String supportOS : supportOSList) {
            // Only the OS name is lowercased, so list entries match only as lowercase prefixes.
            // For example, "Windows 10" becomes "windows 10", which matches "windows" but not
            // "Windows".
            if (SystemInfo.OS_NAME.toLowerCase(Locale.ENGLISH).startsWith(supportOS)) {
                return true;
            }
        }
        return false;
    }

    private TemplateMetaDataImpl convertMetaData(JSONObject jsonObject, File metaFile, String providerId)
            throws IOException {
        TemplateMetaDataImpl metaData = new TemplateMetaDataImpl();
        metaData.setId(jsonObject.getString("id"));
        // getDisplayName falls back to the id, so setId must run before this line.
        metaData.setDisplayName(getDisplayName(jsonObject, metaData));
        metaData.setDescription(jsonObject.getString("description"));
        metaData.setCategory(jsonObject.getString("category"));
        metaData.setFunctionType(jsonObject.getString("functionType"));
        metaData.setSupportSystem(jsonObject.getString("supportSystem"));
        // When the key is absent the list stays null, which supportCurrentOS treats as supporting
        // every system.
        metaData.setSupportOs(jsonObject.getObject("supportOS", new TypeReference<List<String>>() {
        }));
        // getBooleanValue yields false when the key is absent; the same holds for isCloudDev
        // below.
        metaData.setMultiModule(jsonObject.getBooleanValue("isMultiModule"));
        metaData.setParameterFile(jsonObject.getString("globalsFile"));
        metaData.setCommandFile(jsonObject.getString("recipeFile"));
        metaData.setTemplateIcon(this.getImagePath(jsonObject.getString("templateIcon"), metaFile));

        // A missing or unresolvable add-on icon falls back to the main template icon, which may
        // itself be "".
        String addOnTemplateIcon = this.getImagePath(jsonObject.getString("addOnTemplateIcon"), metaFile);
        if (StringUtil.isEmpty(addOnTemplateIcon)) {
            addOnTemplateIcon = metaData.getTemplateIcon();
        }
        metaData.setAddOnTemplateIcon(addOnTemplateIcon);
        metaData.setTemplatePreviewImage(this.getImagePath(jsonObject.getString("templatePreviewImage"), metaFile));
        metaData.setCloudDev(jsonObject.getBooleanValue("isCloudDev"));
        // Both API conversions use defaults that depend on providerId, so the same file can yield
        // different SDK ranges for different providers.
        convertOhApi(jsonObject, providerId, metaData);
        convertAddOnApi(jsonObject, providerId, metaData);
        // The root is the directory containing the metadata file, normalized to drop redundant
        // segments.
        metaData.setTemplateRoot(getTemplateRoot(metaFile).normalize().toString());
        String baseProvider = jsonObject.getString("baseProvider");
        // Without baseProvider, the template belongs to the provider that is parsing it.
        metaData.setBaseProvider(StringUtil.isEmpty(baseProvider) ? providerId : baseProvider);
        metaData.setProjectType(jsonObject.getString("projectType"));
        return metaData;
    }

    private void convertOhApi(JSONObject jsonObject, String providerId, TemplateMetaDataImpl metaData) {
        Integer minCompileApi = jsonObject.getInteger("minCompileSdk");
        if (minCompileApi == null) {
            // Missing template-level bounds default to 8..9 for the "ohos" provider and 4..7
            // otherwise. These bounds then serve as defaults for each apiType entry.
            minCompileApi = "ohos".equals(providerId) ? 8 : 4;
        }
        metaData.setMinCompileSdk(minCompileApi);
        Integer maxCompileApi = jsonObject.getInteger("maxCompileSdk");
        if (maxCompileApi == null) {
            maxCompileApi = "ohos".equals(providerId) ? 9 : 7;
        }
        metaData.setMaxCompileSdk(maxCompileApi);
        metaData.setApiTypeData(convertApiTypeData(jsonObject, minCompileApi, maxCompileApi, "apiType"));
    }

    private void convertAddOnApi(JSONObject jsonObject, String providerId, TemplateMetaDataImpl metaData) {
        // The add-on range has its own keys and defaults: 8..8 for "ohos" and 4..7 otherwise. It
        // can therefore differ from the main range even when every key is absent.
        Integer minCompileApi = jsonObject.getInteger("addOnMinCompileSdk");
        if (minCompileApi == null) {
            minCompileApi = "ohos".equals(providerId) ? 8 : 4;
        }
        metaData.setAddOnMinCompileSdk(minCompileApi);
        Integer maxCompileApi = jsonObject.getInteger("addOnMaxCompileSdk");
        if (maxCompileApi == null) {
            maxCompileApi = "ohos".equals(providerId) ? 8 : 7;
        }
        metaData.setAddOnMaxCompileSdk(maxCompileApi);
        Map<String, ApiTypeData> apiTypeDataMap = convertApiTypeData(jsonObject, minCompileApi, maxCompileApi,
            "addOnApiType");
        metaData.setAddOnApiTypeData(apiTypeDataMap);
    }

    private String getDisplayName(JSONObject jsonObject, TemplateMetaDataImpl metaData) {
        String displayName = jsonObject.getString("displayName");
        if (StringUtil.isEmpty(displayName)) {
            return metaData.getId();
        }
        return displayName;
    }

    private Map<String, ApiTypeData> convertApiTypeData(JSONObject parentJsonObject, @NotNull Integer templateMinCompileApi,
        @NotNull Integer templateMaxCompileApi, String apiTypeKey) {
        Map<String, ApiTypeData> result = new HashMap<>();
        // A missing parent object is treated as empty, which yields an empty map rather than null.
        JSONObject apiTypeJson = parentJsonObject.getJSONObject(apiTypeKey);
        if (apiTypeJson == null) {
            apiTypeJson = new JSONObject();
        }
        for (String type : API_TYPE_LIST) {
            ApiTypeDataImpl apiTypeData = new ApiTypeDataImpl();
            JSONObject apiTypeJsonJSON = apiTypeJson.getJSONObject(type);
            // An API type absent from the JSON is left out of the result entirely, so callers must
            // expect missing keys rather than entries with default bounds.
            if (apiTypeJsonJSON == null) {
                continue;
            }
            Integer apiTypeMinCompileApi = apiTypeJsonJSON.getInteger("minCompileSdk");
            if (apiTypeMinCompileApi == null) {
                // Example: with a template range of 8..9 and an entry holding only
                // "maxCompileSdk": 10, this type gets 8..10.
                apiTypeMinCompileApi = templateMinCompileApi;
            }
            apiTypeData.setMinCompileSdk(apiTypeMinCompileApi);
            Integer apiTypeMaxCompileApi = apiTypeJsonJSON.getInteger("maxCompileSdk");
            if (apiTypeMaxCompileApi == null) {
                apiTypeMaxCompileApi = templateMaxCompileApi;
            }
            apiTypeData.setMaxCompileSdk(apiTypeMaxCompileApi);
            // The resolved per-type bounds, not the template ones, become the defaults for the UI
            // syntax entries under this type.
            apiTypeData.setDevelopmentMode(convertDevelopmentMode(apiTypeJsonJSON, apiTypeMinCompileApi, apiTypeMaxCompileApi));
            result.put(type, apiTypeData);
        }
        return result;
    }

    private Map<String, List<UISyntaxData>> convertDevelopmentMode(JSONObject jsonObject, @NotNull Integer apiTypeMinCompileApi,
        @NotNull Integer apiTypeMaxCompileApi) {
        Map<String, List<UISyntaxData>> result = new HashMap<>();
        JSONObject developmentModeJson = jsonObject.getJSONObject("developmentMode");
        if (developmentModeJson == null) {
            return result;
        }
        for (String mode : DEV_MODE_LIST) {
            JSONArray traditionalCodeArr = developmentModeJson.getJSONArray(mode);
            List<UISyntaxData> traditionalCodeList = convertUISyntaxData(traditionalCodeArr, apiTypeMinCompileApi,
                apiTypeMaxCompileApi);
            // Modes with no array or an empty array are omitted, so the map holds only modes with
            // at least one entry.
            if (!traditionalCodeList.isEmpty()) {
                result.put(mode, traditionalCodeList);
            }
        }
        return result;
    }

    private List<UISyntaxData> convertUISyntaxData(JSONArray jsonArray, @NotNull Integer apiTypeMinCompileApi,
        @NotNull Integer apiTypeMaxCompileApi) {
        List<UISyntaxData> uiSyntaxDataList = new ArrayList<>();
        if (jsonArray == null) {
            return uiSyntaxDataList;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each element is bound directly onto UISyntaxDataImpl. Only the two compatible-SDK
            // bounds get defaults afterward; other fields stay as the binding left them.
            UISyntaxDataImpl uiSyntaxData = jsonArray.getObject(i, UISyntaxDataImpl.class);
            Integer uiSyntaxMinCompatibleSdk = uiSyntaxData.getMinCompatibleSdk();
            // The two bounds are filled independently. For example, an entry giving only
            // minCompatibleSdk 9 under a type with range 8..10 keeps 9 and gets a max of 10.
            if (uiSyntaxMinCompatibleSdk == null) {
                uiSyntaxData.setMinCompatibleSdk(apiTypeMinCompileApi);
            }
            Integer uiSyntaxMaxCompatibleSdk = uiSyntaxData.getMaxCompatibleSdk();
            if (uiSyntaxMaxCompatibleSdk == null) {
                uiSyntaxData.setMaxCompatibleSdk(apiTypeMaxCompileApi);
            }
            uiSyntaxDataList.add(uiSyntaxData);
        }
        return uiSyntaxDataList;
    }
}
