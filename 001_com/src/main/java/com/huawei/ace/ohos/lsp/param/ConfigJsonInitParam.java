/*
 * Builds the set of JsComponent entries for a module described by a config.json-style model,
 * mixing a whole-module entry with separate form entries. For HAR modules the module type comes
 * from the inherited UI-syntax lookup. Otherwise it comes from the declared JS components, and
 * form components are added to the set while they are scanned. If no type is found, the abilities'
 * source languages decide, and without any type the module entry and ability forms are skipped.
 * Widget-bearing abilities are then added as forms, and the module root is added last under its
 * canonical path.
 */
package com.huawei.ace.ohos.lsp.param;

import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponentMode;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.res.common.ModuleType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ConfigJsonInitParam extends BaseInitParam {
    /**
     * form type
     */
    public static final String JS_COMPONENT_TYPE_FORM = "form";
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(ConfigJsonInitParam.class));
    private static final String JS_COMPONENT_TYPE_APP = "app";
    private static final String MODE_TYPE_FORM = "form";
    private static final String SYNTAX_ETS = "ets";
    private static final String SRC_LANGUAGE_ETS = "ets";
    private static final String SRC_LANGUAGE_JS = "js";

    public ConfigJsonInitParam(OhosModuleModel module) {
        super(module);
    }

    /**
     * Order matters: form components from the JS component list are put into the set before the
     * type checks, so an early return can still yield a non-empty set of form entries.
     */
    @Override
    Set<JsComponent> getInitParam() {
        Set<JsComponent> jsComponentSet = new HashSet<>();
        String modulePath = moduleModel.getModulePath();
        String moduleType = "";
        // har module
        if (StringUtil.equals(moduleModel.getModuleType(), ModuleType.HAR.getType())) {
            // HAR modules skip the JS component list entirely, so none of its form entries are
            // added for them.
            moduleType = getModuleTypeOfHar();
        } else {
            // 1 get js component besides form-js component
            // 2 temp type is same to module type
            moduleType = getJsComponentTypeForm(jsComponentSet, modulePath, moduleType);
        }
        // Fallback when neither the HAR lookup nor the component list yielded a type; ability
        // languages then map to "declarative", "app" or stay empty.
        if ("".equals(moduleType)) {
            moduleType = getModuleTypeFromAbilityInfo(moduleModel);
        }
        // An empty type after both lookups means no module entry and no ability forms are
        // produced.
        if ("".equals(moduleType)) {
            LOG.warn("Module is not a ace module. Module name : " + moduleModel.getModuleName());
            return jsComponentSet;
        }
        // add Forms
        addFormAbilityInfoToMessage(moduleModel, jsComponentSet, modulePath);
        // The module root is canonicalised separately from the form paths, which resolve under
        // src/main/js instead.
        addJsComponentOfModule(jsComponentSet, getFormattedModulePath(modulePath), moduleType);
        return jsComponentSet;
    }

    private String getModuleTypeOfHar() {
        return getComponentTypeFromUiSyntax();
    }

    /**
     * Returns the module type implied by the non-form components; moduleType is only the starting
     * value, and an empty string comes back when the list is null or every entry is a form or
     * unnamed.
     */
    private String getJsComponentTypeForm(Set<JsComponent> jsComponentList, String modulePath, String moduleType) {
        List<OhosJsComponent> ohosJsComponentList = moduleModel.getOhosJsComponent();
        if (ohosJsComponentList == null) {
            return moduleType;
        }
        String newModuleType = moduleType;
        for (OhosJsComponent jsComponentObject : ohosJsComponentList) {
            String jsComponentName = jsComponentObject.getName();
            if (StringUtil.isEmpty(jsComponentName)) {
                LOG.info("jsComponent name is empty.");
                continue;
            }
            String jsComponentType = getJsComponentTypeFromJsonObject(jsComponentObject);
            // Form components are recorded immediately under their own path and never influence
            // the returned module type.
            if (JS_COMPONENT_TYPE_FORM.equals(jsComponentType)) {
                String jsComponentPath = getJsComponentPath(modulePath, jsComponentName);
                addJsComponentOfModule(jsComponentList, jsComponentPath, JS_COMPONENT_TYPE_FORM);
                continue;
            }
            // Once "declarative" is reached it sticks; otherwise the last non-form type wins, e.g.
            // [declarative, app] gives "declarative" but [app, declarative, app] also gives
            // "declarative", while [app] gives "app".
            if ("declarative".equals(newModuleType)) {
                continue;
            }
            newModuleType = jsComponentType;
        }
        return newModuleType;
    }

    /**
     * Each ability that declares at least one widget contributes one form entry for its source
     * path, however many widgets it has.
     */
    private void addFormAbilityInfoToMessage(OhosModuleModel module, Set<JsComponent> jsComponentList,
        String modulePath) {
        List<OhosAbility> abilityList = module.getAbilityList();
        if (abilityList == null) {
            return;
        }

        for (OhosAbility ohosAbility : abilityList) {
            List<OhosWidget> formsArray = ohosAbility.getWidgetList();
            if (formsArray == null || formsArray.isEmpty()) {
                continue;
            }

            String srcPath = ohosAbility.getSrcPath();
            addJsComponentOfModule(jsComponentList, getJsComponentPath(modulePath, srcPath), JS_COMPONENT_TYPE_FORM);
        }
    }

    /**
     * Resolves to modulePath/src/main/js/<name> in canonical form; an IOException yields an empty
     * path string rather than failing.
     */
    private String getJsComponentPath(String modulePath, String jsComponentName) {
        try {
            return Paths.get(modulePath, "src", "main", "js", jsComponentName).toFile().getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Maps ability languages to a module type, e.g. abilities [js, ets] give "declarative" (ets
     * stops the loop), [js] gives "app", and no languages give "".
     */
    private String getModuleTypeFromAbilityInfo(OhosModuleModel module) {
        String moduleLanguage = "";
        List<OhosAbility> abilityList = module.getAbilityList();
        if (abilityList == null) {
            return moduleLanguage;
        }
        for (OhosAbility ohosAbility : abilityList) {
            String srcLanguage = ohosAbility.getSrcLanguage();
            if (StringUtil.isEmpty(srcLanguage)) {
                continue;
            }
            // ets takes precedence; otherwise js is used
            if (SRC_LANGUAGE_ETS.equals(srcLanguage)) {
                moduleLanguage = srcLanguage;
                break;
            }
            // Languages other than ets and js are ignored, so they alone leave the result empty.
            if (SRC_LANGUAGE_JS.equals(srcLanguage) && !SRC_LANGUAGE_JS.equals(moduleLanguage)) {
                moduleLanguage = srcLanguage;
            }
        }
        if ("".equals(moduleLanguage)) {
            return moduleLanguage;
        }
        return SRC_LANGUAGE_ETS.equals(moduleLanguage)
            ? "declarative"
            : JS_COMPONENT_TYPE_APP;
    }

    /**
     * With a mode object, ets syntax means "declarative", else mode type "form" means "form" and
     * anything else "app"; without one, the plain type string is mapped instead.
     */
    private String getJsComponentTypeFromJsonObject(OhosJsComponent jsComponentObject) {
        OhosJsComponentMode modeObject = jsComponentObject.getOhosJsComponentMode();
        String jsComponentType;
        if (modeObject == null) {
            jsComponentType = getJsComponentType(jsComponentObject.getType());
        } else {
            String syntax = modeObject.getSyntax();
            if (SYNTAX_ETS.equals(syntax)) {
                jsComponentType = "declarative";
            } else {
                String type = modeObject.getType();
                jsComponentType = MODE_TYPE_FORM.equals(type) ? JS_COMPONENT_TYPE_FORM : JS_COMPONENT_TYPE_APP;
            }
        }
        return jsComponentType;
    }

    /**
     * Null and unrecognised types both fall back to "app", so only "form" and "declarative" pass
     * through unchanged.
     */
    private String getJsComponentType(String jsComponentType) {
        if (jsComponentType == null) {
            return JS_COMPONENT_TYPE_APP;
        }
        switch (jsComponentType) {
            case JS_COMPONENT_TYPE_FORM:
                return JS_COMPONENT_TYPE_FORM;
            case "declarative":
                return "declarative";
            default:
                return JS_COMPONENT_TYPE_APP;
        }
    }

    /**
     * An IOException during canonicalisation yields an empty path.
     */
    private static String getFormattedModulePath(@NotNull String modulePath) {
        try {
            return Paths.get(modulePath).toFile().getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }
}
