/*
 * Builds the component set for a module described by ability and JS component model data. A module
 * type is chosen first: HAR modules are "app". Other modules take their type from their JS
 * component list, and fall back to the source languages of their abilities. While scanning the JS
 * component list, form components are added to the set as separate entries, unless the project
 * supports system standard. In that case, forms come instead from abilities that declare widgets.
 * A module with no resolvable type yields the set as built so far; otherwise the module root
 * itself is added with the chosen type.
 */
package com.huawei.ace.hos.lsp.param;

import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponentMode;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.res.common.ModuleType;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The class of getInitParam in config.json.
 *
 */
public class ConfigJsonInitParam extends BaseInitParam {
    private static final Logger LOG = Logger.getInstance(ArkLogUtil.getTag(ConfigJsonInitParam.class));

    /**
     * Hides the base class constant of the same name and value.
     */
    private final static String JS_COMPONENT_TYPE_FORM = "form";

    private final static String JS_COMPONENT_TYPE_APP = "app";

    private static final String JS_COMPONENT_TYPE_DECLARATIVE = "declarative";

    private static final String MODE_TYPE_FORM = "form";

    private static final String SYNTAX_ETS = "ets";

    private static final String SRC_LANGUAGE_ETS = "ets";

    private static final String SRC_LANGUAGE_JS = "js";

    public ConfigJsonInitParam(HosModuleModel module, Map<PathAndApiVersion, Component> localSdkMap) {
        super(module, localSdkMap);
    }

    /**
     * The set is passed into type detection, which may already add form components to it. So even
     * when the type is empty, the returned set can hold forms rather than being empty.
     */
    @Override
    Set<JsComponent> getInitParam() {
        // Put all JS component into the list of projectMessage
        Set<JsComponent> jsComponentSet = new HashSet<>();
        String modulePath = myModule.getModulePath();
        String moduleType = "";
        // moduleType from jsComponent
        moduleType = getModuleTypeByModule(myModule, jsComponentSet);
        if (EMPTY_STRING.equals(moduleType)) {
            LOG.warn("Module is not a ace module. Module name : " + myModule.getModuleName());
            return jsComponentSet;
        }
        // Under system standard the JS-component scan skips forms, so each form is added through
        // exactly one of the two routes.
        if (BuildGradleUtil.isSupportSystemStandard(myProject)){
           addFormAbilityInfoToMessage(myModule, jsComponentSet, modulePath);
        }
        // The module root is canonicalised; if that fails, the empty path is rejected by
        // addJsComponentOfModule and only the form entries remain.
        addJsComponentOfModule(jsComponentSet, getFormattedModulePath(modulePath), moduleType);
        return jsComponentSet;
    }

    /**
     * Get type of module, Module is in a variety of components such as forms, applications, loadpages.
     *
     * @param moduleModel    HosModuleModel
     * @param jsComponentSet JS component set
     * @return module type
     */
    public String getModuleTypeByModule(HosModuleModel moduleModel, Set<JsComponent> jsComponentSet) {
        String modulePath = moduleModel.getModulePath();
        String moduleType = "";
        // HAR modules are typed "app" without scanning their components.
        if (StringUtil.equals(moduleModel.getModuleType(), ModuleType.HAR.getType())) {
            moduleType = getModuleTypeOfHar();
        } else {
            // moduleType limit from jsComponent
            moduleType = getJsComponentTypeForm(jsComponentSet, modulePath, moduleType);
        }

        // moduleType from ability
        if (EMPTY_STRING.equals(moduleType)) {
            // Ability languages are consulted only when the component scan gave no type.
            moduleType = getModuleTypeFromAbilityInfo(moduleModel);
        }
        return moduleType;
    }

    private String getModuleTypeOfHar() {
        return JS_COMPONENT_TYPE_APP;
    }

    private String getJsComponentTypeForm(Set<JsComponent> jsComponentList, String modulePath, String moduleType) {
        //moduleType from jsComponent
        List<OhosJsComponent> ohosJsComponentList = myModule.getOhosJsComponent();
        // A null component list returns the incoming type unchanged, which is the empty string
        // from the only caller.
        if (ohosJsComponentList == null) {
            return moduleType;
        }
        String returnType = moduleType;
        for (OhosJsComponent jsComponentObject : ohosJsComponentList) {
            String jsComponentName = jsComponentObject.getName();
            // Components without a name are skipped and neither add a form nor affect the type.
            if (StringUtil.isEmpty(jsComponentName)) {
                LOG.info("jsComponent name is empty.");
                continue;
            }

            String jsComponentType = getJsComponentTypeFromJsonObject(jsComponentObject);

            // Form components are added separately; other components decide the module type.
            if (JS_COMPONENT_TYPE_FORM.equals(jsComponentType)) {
                if (BuildGradleUtil.isSupportSystemStandard(myProject)) {
                    continue;
                }
                String jsComponentPath = getJsComponentPath(modulePath,
                        JS_COMPONENT_TYPE_FORM, jsComponentName);
                addJsComponentOfModule(jsComponentList, jsComponentPath, JS_COMPONENT_TYPE_FORM);
            } else {
                // Once "declarative" is chosen it is kept; otherwise the last non-form type wins.
                // For example, app, declarative, app gives "declarative", and form, app gives
                // "app" with one form added.
                if (JS_COMPONENT_TYPE_DECLARATIVE.equals(returnType)) {
                    continue;
                }
                returnType = jsComponentType;
            }
        }

        return returnType;
    }

    /**
     * Put a form component for every ability that declares widgets.
     *
     * @param module         current module
     * @param jsComponentList jsComponent set
     * @param modulePath     module path
     */
    private void addFormAbilityInfoToMessage(HosModuleModel module, Set<JsComponent> jsComponentList,
                                             String modulePath) {
        List<OhosAbility> abilityList = module.getAbilityList();
        if (abilityList == null) {
            return;
        }
        for (OhosAbility ohosAbility : abilityList) {
            List<OhosWidget> formsArray = ohosAbility.getWidgetList();
            // Abilities with a null or empty widget list add nothing.
            if (formsArray == null || formsArray.isEmpty()) {
                continue;
            }
            String srcPath = ohosAbility.getSrcPath();
            // The ability's source path is resolved under src/main/js, because the form type is
            // not "declarative".
            addJsComponentOfModule(jsComponentList,
            getJsComponentPath(modulePath, JS_COMPONENT_TYPE_FORM, srcPath),
                    JS_COMPONENT_TYPE_FORM);
        }
    }

    private String getModuleTypeFromAbilityInfo(HosModuleModel module) {
        String moduleLanguage = EMPTY_STRING;
        List<OhosAbility> abilityList = module.getAbilityList();
        if (abilityList == null) {
            return moduleLanguage;
        }
        // "ets" ends the scan at once and "js" is remembered; other languages are ignored. For
        // example, js then ets gives "declarative", only js gives "app", and no usable language
        // gives the empty string.
        for (OhosAbility ohosAbility : abilityList) {
            String srcLanguage = ohosAbility.getSrcLanguage();
            if (StringUtil.isEmpty(srcLanguage)) {
                continue;
            }
            if (SRC_LANGUAGE_ETS.equals(srcLanguage)) {
                moduleLanguage = srcLanguage;
                break;
            } else if (SRC_LANGUAGE_JS.equals(srcLanguage) && !SRC_LANGUAGE_JS.equals(moduleLanguage)) {
                moduleLanguage = srcLanguage;
            }
        }
        if (EMPTY_STRING.equals(moduleLanguage)) {
            return moduleLanguage;
        }
        return SRC_LANGUAGE_ETS.equals(moduleLanguage) ? JS_COMPONENT_TYPE_DECLARATIVE : JS_COMPONENT_TYPE_APP;
    }

    /**
     * get JS component type from the JS component object
     *
     * @param jsComponentObject JS component object
     * @return JS component type
     */
    private String getJsComponentTypeFromJsonObject(OhosJsComponent jsComponentObject) {
        OhosJsComponentMode modeObject = jsComponentObject.getOhosJsComponentMode();
        String jsComponentType;
        // Without a mode object the plain type string decides; with one, ets syntax means
        // declarative regardless of the mode's type.
        if (modeObject == null) {
            jsComponentType = getJsComponentType(jsComponentObject.getType());
        } else {
            String syntax = modeObject.getSyntax();
            if (SYNTAX_ETS.equals(syntax)) {
                jsComponentType = JS_COMPONENT_TYPE_DECLARATIVE;
            } else {
                String type = modeObject.getType();
                // With a mode object but non-ets syntax, only the mode type "form" gives form, and
                // anything else, including null, gives app.
                jsComponentType = MODE_TYPE_FORM.equals(type) ? JS_COMPONENT_TYPE_FORM : JS_COMPONENT_TYPE_APP;
            }
        }
        return jsComponentType;
    }

    private String getJsComponentType(String jsComponentType) {
        // Null or any unrecognised type string maps to "app".
        if (jsComponentType == null) {
            return JS_COMPONENT_TYPE_APP;
        }
        switch (jsComponentType) {
            case JS_COMPONENT_TYPE_FORM:
                return JS_COMPONENT_TYPE_FORM;
            case JS_COMPONENT_TYPE_DECLARATIVE:
                return JS_COMPONENT_TYPE_DECLARATIVE;
            default:
                return JS_COMPONENT_TYPE_APP;
        }
    }

    private static String getFormattedModulePath(@NotNull String modulePath) {
        // Returns the canonical module root, or the empty string if canonicalisation throws.
        try {
            return Paths.get(modulePath).toFile().getCanonicalPath();
        } catch (IOException e) {
            return EMPTY_STRING;
        }
    }
}
