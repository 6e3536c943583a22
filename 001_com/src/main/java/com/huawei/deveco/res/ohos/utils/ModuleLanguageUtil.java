/*
 * Resolves a module's source language, "ets" or "js", from its project model. getLanguageType
 * picks a strategy by api type. Fa mode scans the ability entries of the module's config.json,
 * stage mode reads the model's language field, and any other api type falls back to "js". HAR
 * modules in fa mode are routed through the stage path. The class keeps no state besides its
 * logger.
 */
package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.common.ModuleType;
import com.huawei.deveco.res.ohos.json.ConfigJsonUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * ModuleLanguageUtil is used to get the specified module language
 * type
 */
public class ModuleLanguageUtil {
    public static final String LANGUAGE_ETS_TYPE = "ets";
    public static final String LANGUAGE_JS_TYPE = "js";
    public static final String FA_MODE = "faMode";
    public static final String STAGE_MODE = "stageMode";
    private static final Logger LOG = LogLabelUtil.getLogger(ModuleLanguageUtil.class);

    private ModuleLanguageUtil() {
    }

    /**
     * Get module's language type
     * when apiType = "faMode", get from config.json abilities
     * when apiType = "stageMode", get from module.language
     *
     * @param moduleModel OhosModuleModel
     * @return ets or js, or an empty string when the fa mode language cannot be found
     */
    public static String getLanguageType(@NotNull OhosModuleModel moduleModel) {
        String apiType = moduleModel.getApiType();
        if (StringUtils.equals(apiType, FA_MODE)) {
            return getLanguageFromFa(moduleModel);
        } else if (StringUtils.equals(apiType, STAGE_MODE)) {
            return getLanguageFromStage(moduleModel);
        } else {
            LOG.warn("the apiType is unknown. can not find the language type.");
        }
        // Reached only when the api type matches neither mode, so unrecognised models still get
        // "js" rather than an empty string.
        return LANGUAGE_JS_TYPE;
    }

    private static String getLanguageFromStage(@NotNull OhosModuleModel moduleModel) {
        String uiSyntax = moduleModel.getLanguage();
        if (StringUtil.equals(uiSyntax, LANGUAGE_ETS_TYPE)) {
            return LANGUAGE_ETS_TYPE;
        } else if (StringUtil.equals(uiSyntax, LANGUAGE_JS_TYPE) || StringUtil.equals(uiSyntax, "hml")) {
            return LANGUAGE_JS_TYPE;
        } else {
            LOG.warn("the uiSyntax is unknown. then return the app type.");
        }
        return LANGUAGE_JS_TYPE;
    }

    private static String getLanguageFromFa(OhosModuleModel module) {
        // HAR modules skip config.json and take their language from the model, exactly as in stage
        // mode.
        if (StringUtil.equals(module.getModuleType(), ModuleType.HAR.getType())) {
            return getLanguageFromStage(module);
        }

        // Stays empty, and is returned as such, when config.json or its abilities array is missing
        // or no ability declares "ets" or "js".
        String moduleLanguage = "";
        JsonFile configFile = ConfigJsonUtil.getPsiConfigJsonFile(module);
        if (configFile == null) {
            LOG.warn("cannot find the config.json, Module name : " + module.getModuleName());
            return moduleLanguage;
        }

        JsonArray jsonArray = ConfigJsonUtil.getAbilities(configFile);
        if (jsonArray == null) {
            LOG.warn("Module is not a right module. Module name : " + module.getModuleName());
            return moduleLanguage;
        }

        // "ets" ends the scan at once, while "js" is only recorded and scanning continues. For
        // example, abilities [js, ets] give "ets", [js, other] give "js", and [other] leave the
        // result empty.
        for (JsonValue jsonValue : jsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject)) {
                continue;
            }

            JsonObject abilityComponentObject = (JsonObject) jsonValue;
            JsonProperty srcLanguageProperty = abilityComponentObject.findProperty("srcLanguage");
            if (srcLanguageProperty == null || srcLanguageProperty.getValue() == null) {
                continue;
            }

            String srcLanguage = StringUtil.unquoteString(srcLanguageProperty.getValue().getText());
            if (StringUtil.isEmpty(srcLanguage)) {
                continue;
            }
            if (LANGUAGE_ETS_TYPE.equals(srcLanguage)) {
                moduleLanguage = srcLanguage;
                break;
            } else if (LANGUAGE_JS_TYPE.equals(srcLanguage)) {
                if (!LANGUAGE_JS_TYPE.equals(moduleLanguage)) {
                    moduleLanguage = srcLanguage;
                }
            }
        }
        // moduleLanguage can only be "", "ets" or "js" here, so this mapping returns it unchanged.
        return "".equals(moduleLanguage) ? moduleLanguage
            : (LANGUAGE_ETS_TYPE.equals(moduleLanguage) ? LANGUAGE_ETS_TYPE : LANGUAGE_JS_TYPE);
    }
}
