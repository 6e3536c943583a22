/*
 * Checks the "module" object of a config JSON file and registers problems with the ProblemsHolder:
 * empty, duplicate or system-clashing defPermissions; empty, duplicate or restricted
 * reqPermissions; a moduleName differing from the IDE module name; ability permissions defined
 * nowhere; and a missing or unneeded home-entry skill. buildVisitor makes a fresh pass object per
 * file, and parseModuleObject runs the section checks in a fixed order. defPermissions comes first
 * because it fills defPermissionsNames, which the ability permission check reads. distro comes
 * before abilities because it sets moduleTypeValue, which parseEntrance reads. Entry modules
 * record their installationFree flag in the ModuleMainAbilityUtil singleton, and feature modules
 * read it later.
 */
package com.huawei.deveco.res.inspection.json;

import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.inspection.HosAbilityPermissionQuickFix;
import com.huawei.deveco.res.inspection.clazz.checkpermission.PermissionUtil;
import com.huawei.deveco.res.inspection.quickfix.BaseQuickFix;
import com.huawei.deveco.res.inspection.quickfix.devicetype.RemoveQuickFix;
import com.huawei.deveco.res.utils.DeviceKindUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosModuleUtil;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ModuleMainAbilityUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.json.psi.impl.JsonArrayImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.util.TextUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The instance registered with the IDE keeps only the acknowledged-permission set; every other
 * field is per-pass state, used by the copy that buildVisitor creates.
 */
public class JsonReferenceInspection extends LocalInspectionTool {
    /**
     * Together with ACTION_SYSTEM_HOME, this value must appear in the same skill for an ability to
     * count as the home entry.
     */
    private static final String ENTITY_SYSTEM_HOME = "entity.system.home";
    private static final String ACTION_SYSTEM_HOME = "action.system.home";

    /**
     * Registered directly rather than through the message bundle, for any defPermissions name that
     * starts with "ohos.".
     */
    private static final String INFO_KEY_OHOS = "Prohibit custom permissions and behaviors starting with the system "
        + "\"ohos\" , it is recommended to use the application package name or the company anti-domain name as the "
        + "prefix";

    /**
     * Shown for an ability permission found neither in defPermissions nor among the module's
     * system permissions.
     */
    private static final String INFO_ABILITY_PERMISSION = "It is recommended that the permissions used by the app be "
        + "defined in its own app";

    /**
     * Quote-stripped distro.moduleType, such as entry or feature; it stays null until
     * parseDistroModuleType finds one. It decides both the entry recording in
     * parseDistroInstallationFree and the checks in parseEntrance.
     */
    private String moduleTypeValue;
    /**
     * Set when any skill of any ability holds both home values and never reset during a pass, so
     * one matching ability is enough.
     */
    private boolean isEntitiesResultValue = false;
    /**
     * Permission names acknowledged through CheckFix; restricted-permission warnings are skipped
     * for names in this set.
     */
    private Set<String> checkedPermissionSet = new HashSet<>();
    /**
     * Unquoted defPermissions names collected by checkSystemPermission, later read by
     * checkForUnique and parseAbilityPermissions in the same pass.
     */
    private final List<String> defPermissionsNames = new ArrayList<>();
    /**
     * Receives every problem of the pass; only pass objects get it, so the parse methods must run
     * on a pass, not on the registered instance.
     */
    private ProblemsHolder problemsHolder;

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = holder.getFile();

        // Files that fail the config JSON check, or projects that ProjectUtil does not accept, get
        // the default visitor from LocalInspectionTool instead of these checks.
        if (!HosResourceUtil.isValidConfigJson(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        if (!ProjectUtil.isHosProject(holder.getProject())) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        // Per-pass state is kept in a separate object for each file, so files inspected at the
        // same time do not mix. Only the acknowledged permission set is shared with it. initValues
        // nulls problemsHolder and clears the set, so both must be assigned after it.
        JsonReferenceInspection pass = new JsonReferenceInspection();
        pass.initValues();
        pass.checkedPermissionSet = this.checkedPermissionSet;
        pass.problemsHolder = holder;
        // Every JSON property is visited, but only those named "module" and outside node_modules
        // start the checks on their value.
        return new JsonElementVisitor() {
            @Override
            public void visitProperty(@NotNull JsonProperty jsonProperty) {
                // Property names may arrive quoted, so they are unquoted before comparing with
                // "module".
                String name = StringUtil.unquoteString(jsonProperty.getName());
                if (FileExtensions.isInNodeModules(jsonProperty)) {
                    return;
                }
                if (StringUtil.equals(name, "module")) {
                    pass.parseModuleObject(jsonProperty);
                }
            }
        };
    }

    /**
     * Resets the per-pass state on a new pass object, before that object receives the shared set
     * and the holder.
     */
    private void initValues() {
        this.checkedPermissionSet.clear();
        this.isEntitiesResultValue = false;
        this.moduleTypeValue = null;
        this.defPermissionsNames.clear();
        this.problemsHolder = null;
    }

    /**
     * Each section is looked up by name, so a missing section yields null and its parse method
     * returns without reporting; values that are not objects are ignored.
     */
    private void parseModuleObject(JsonProperty moduleJsonProperty) {
        if (moduleJsonProperty == null || moduleJsonProperty.getValue() == null) {
            return;
        }

        JsonValue jsonValue = moduleJsonProperty.getValue();

        if (jsonValue instanceof JsonObject) {
            JsonObject moduleValueObject = (JsonObject) jsonValue;

            JsonProperty defPermissionJsonProperty = moduleValueObject.findProperty("defPermissions");
            parseDefPermissionOfModuleObject(defPermissionJsonProperty);

            JsonProperty reqPermissionJsonProperty = moduleValueObject.findProperty("reqPermissions");
            parseReqPermissionOfModuleObject(reqPermissionJsonProperty);

            JsonProperty deviceTypeJsonProperty = moduleValueObject.findProperty("deviceType");
            Collection<String> deviceTypeList = parseDeviceType(deviceTypeJsonProperty);

            JsonProperty distroJsonProperty = moduleValueObject.findProperty("distro");
            parseDistro(distroJsonProperty);

            JsonProperty abilityJsonProperty = moduleValueObject.findProperty("abilities");
            parseAbilitiesOfModuleObject(abilityJsonProperty, deviceTypeList);
        }
    }

    /**
     * Collects the unquoted string entries of deviceType, e.g. ["phone", 3] gives [phone]. A
     * missing or non-array value gives an empty list, which parseEntrance then hands to
     * DeviceKindUtils.
     */
    private Collection<String> parseDeviceType(JsonProperty nameJsonProperty) {
        JsonValue jsonDeviceTypePropertyValue = fromKeyGetValue(nameJsonProperty);
        Collection<String> deviceKindList = new ArrayList<>();

        if (jsonDeviceTypePropertyValue == null) {
            return deviceKindList;
        }

        if (!(jsonDeviceTypePropertyValue instanceof JsonArray)) {
            return deviceKindList;
        }

        JsonArray deviceTypeArray = (JsonArray) jsonDeviceTypePropertyValue;
        deviceTypeArray.getValueList().forEach(jsonValue -> {
            if (jsonValue instanceof JsonStringLiteral) {
                JsonStringLiteral stringLiteral = (JsonStringLiteral) jsonValue;
                deviceKindList.add(StringUtil.unquoteString(stringLiteral.getText()));
            }
        });

        return deviceKindList;
    }

    /**
     * moduleName is read first; the IDE module name it returns is passed to the installationFree
     * step, so the recorded flag is keyed by the real module name, not the JSON text.
     */
    private void parseDistro(JsonProperty distroJsonProperty) {
        JsonValue distroValue = fromKeyGetValue(distroJsonProperty);
        if (distroValue == null) {
            return;
        }

        if (distroValue instanceof JsonObject) {
            JsonObject abilityObj = (JsonObject)distroValue;
            String realName = parseDistroModuleName(abilityObj);
            parseDistroModuleType(abilityObj);
            parseDistroInstallationFree(abilityObj, realName);
        }
    }

    /**
     * Records the flag only for entry modules, so parseDistroModuleType must already have set
     * moduleTypeValue. Quotes are stripped before comparing, so true and "true" both count as true
     * and anything else as false.
     */
    private void parseDistroInstallationFree(JsonObject abilityObj, String realName) {
        JsonProperty installationFreeJson = abilityObj.findProperty(
            "installationFree");
        JsonValue installationFreeJsonValue = fromKeyGetValue(installationFreeJson);
        if (installationFreeJsonValue == null) {
            return;
        }

        String realValue = installationFreeJsonValue.getText().replace("\"", "");
        boolean isInstallationFreeValue = StringUtils.equals(realValue, "true");
        // An empty name, from a missing moduleName property or an unknown module, means nothing is
        // recorded.
        if (TextUtils.isEmpty(realName)) {
            return;
        }
        if (StringUtils.equals(this.moduleTypeValue, "entry")) {
            ModuleMainAbilityUtil.getInstance().addEntry(realName, isInstallationFreeValue);
        }
    }

    /**
     * Stores the quote-stripped text; a non-string value such as {} is stored as raw text and
     * matches neither entry nor feature.
     */
    private void parseDistroModuleType(JsonObject abilityObj) {
        JsonProperty typeJson = abilityObj.findProperty("moduleType");
        JsonValue typeValue = fromKeyGetValue(typeJson);
        if (typeValue == null) {
            return;
        }

        this.moduleTypeValue = typeValue.getText().replace("\"", "");
    }

    /**
     * Returns the name of the IDE module containing the property, not the JSON value, and warns
     * with that name when they differ. For example, JSON "app" inside module entry gets a warning
     * and returns entry. Returns an empty string when the property, module, name or value is
     * missing.
     */
    private String parseDistroModuleName(JsonObject abilityObj) {
        JsonProperty nameJsonVisible = abilityObj.findProperty("moduleName");
        if (nameJsonVisible == null) {
            return "";
        }

        Module module = ModuleUtilCore.findModuleForPsiElement(nameJsonVisible);
        if (module == null) {
            return "";
        }

        String realName = module.getName();
        if (StringUtils.isEmpty(realName)) {
            return "";
        }

        JsonValue moduleNameValue = nameJsonVisible.getValue();
        if (moduleNameValue == null) {
            return "";
        }

        String showModuleNameValue = moduleNameValue.getText().replace("\"", "");
        if (!StringUtils.equals(realName, showModuleNameValue)) {
            createProblemDescriptor(nameJsonVisible, "harmony.editor.inspections.module.Name.fix", realName);
        }
        return realName;
    }

    /**
     * An empty array is reported on the property itself; otherwise every entry is checked against
     * system permissions, and duplicates are checked only when there are at least two entries.
     */
    private void parseDefPermissionOfModuleObject(JsonProperty defPermissionJsonProperty) {
        if (defPermissionJsonProperty == null || defPermissionJsonProperty.getValue() == null) {
            return;
        }

        JsonValue jsonPropertyValue = defPermissionJsonProperty.getValue();
        // Values that are not arrays, such as an object or a string, are ignored without a report.
        if (!(jsonPropertyValue instanceof JsonArrayImpl)) {
            return;
        }

        List<JsonValue> valueList = ((JsonArrayImpl)jsonPropertyValue).getValueList();
        if (valueList.size() == 0) {
            createProblemDescriptor(defPermissionJsonProperty,
                "harmony.editor.inspections.defPermissions.not.empty");
            return;
        }

        // Must run before checkForUnique, because it fills defPermissionsNames, which
        // checkForUnique uses to avoid a second "ohos." warning.
        checkSystemPermission(valueList);
        if (valueList.size() == 1) {
            return;
        }

        checkForUnique(valueList);
    }

    /**
     * Compares the raw name text, quotes included, against the names already seen. The first
     * occurrence is kept unmarked, and each later copy gets a remove fix.
     */
    private void checkForUnique(List<JsonValue> valueList) {
        if (valueList.size() < 2) {
            return;
        }

        Set<String> existValueStr = new HashSet<>();

        for (JsonValue value: valueList) {
            String text = "";
            JsonProperty name = null;
            if (value instanceof JsonObject) {
                name = ((JsonObject) value).findProperty("name");
                if (name == null) {
                    return;
                }

                JsonValue nameValue = name.getValue();
                if (nameValue == null) {
                    return;
                }
                text = nameValue.getText();
            }

            String perTxt = text.replace("\"", "");
            // Names already read by checkSystemPermission got this warning there.
            if (name != null && perTxt.startsWith("ohos.") && !this.defPermissionsNames.contains(perTxt)) {
                this.problemsHolder.registerProblem(name,
                    JsonReferenceInspection.INFO_KEY_OHOS);
            }

            // For names A, B, A, only the third entry is reported.
            if (existValueStr.contains(text)) {
                createRemoveFixProblemDescriptor(value, "harmony.editor.inspections.defPermissions.not.unique");
            } else {
                existValueStr.add(text);
            }
        }
    }

    /**
     * For each object entry: records its unquoted name, offers removal when the name is a system
     * permission of the containing module, and warns when the name starts with "ohos.".
     */
    private void checkSystemPermission(List<JsonValue> valueList) {
        for (JsonValue value: valueList) {
            if (value instanceof JsonObject) {
                JsonProperty name = ((JsonObject) value).findProperty("name");
                if (name == null) {
                    return;
                }

                Module module = ModuleUtil.findModuleForPsiElement(name);
                if (module == null) {
                    return;
                }

                // The system permissions map is fetched for the module of each entry's name
                // element.
                Map<String, PsiAnnotation> systemPermissionsMap = PermissionUtil.getAllSystemPermissionsMap(
                    module);

                JsonValue jsonValue = name.getValue();
                if (jsonValue == null) {
                    return;
                }

                String perTxt = StringUtil.unquoteString(jsonValue.getText());
                // The name is recorded before the checks, so even a reported name counts as
                // defined for parseAbilityPermissions.
                this.defPermissionsNames.add(perTxt);
                if (systemPermissionsMap.containsKey(perTxt)) {
                    createRemoveFixProblemDescriptor(
                        value, "harmony.editor.inspections.defPermissions.same.systemPermission");
                }

                if (perTxt.startsWith("ohos.")) {
                    this.problemsHolder.registerProblem(name,
                        JsonReferenceInspection.INFO_KEY_OHOS);
                }
            }
        }
    }

    /**
     * getJsonValue already limits the value to JSON arrays; the JsonArrayImpl check then narrows
     * it to the type whose getValueList is used.
     */
    private void parseReqPermissionOfModuleObject(JsonProperty reqPermissionJsonProperty) {
        JsonValue jsonPropertyValue = getJsonValue(reqPermissionJsonProperty);
        if (jsonPropertyValue == null) {
            return;
        }

        if (!(jsonPropertyValue instanceof JsonArrayImpl)) {
            return;
        }

        List<JsonValue> valueList = ((JsonArrayImpl) jsonPropertyValue).getValueList();
        // An empty reqPermissions array is reported on the property, and no further checks run.
        if (valueList.size() == 0) {
            createProblemDescriptor(reqPermissionJsonProperty,
                "harmony.editor.inspections.reqPermissions.not.empty");
            return;
        }

        // A true result skips the duplicate check. That happens when an entry has no name, or when
        // a name was already acknowledged through CheckFix.
        if (checkForRestrictedPermission(valueList)) {
            return;
        }

        if (valueList.size() == 1) {
            return;
        }

        // A fresh set for each call, so duplicates are counted within this array only.
        Set<String> existValueStr = new HashSet<>();
        checkForUnique(valueList, existValueStr);
    }

    /**
     * Returns the value only when it is a JSON array, and null otherwise, so callers need just one
     * null check.
     */
    @Nullable
    private JsonValue getJsonValue(JsonProperty jsonProperty) {
        if (jsonProperty == null || jsonProperty.getValue() == null) {
            return null;
        }

        JsonValue jsonPropertyValue = jsonProperty.getValue();
        if (!(jsonPropertyValue instanceof JsonArray)) {
            return null;
        }
        return jsonPropertyValue;
    }

    /**
     * Uses the same duplicate rule as the defPermissions check, but with the reqPermissions
     * message and no prefix warning; the caller supplies the set that collects the names seen.
     */
    private void checkForUnique(List<JsonValue> valueList, Set<String> existValueStr) {
        for (JsonValue value: valueList) {
            String text = "";
            if (value instanceof JsonObject) {
                JsonProperty name = ((JsonObject) value).findProperty("name");
                if (name == null) {
                    return;
                }

                JsonValue jsonValue = name.getValue();
                if (jsonValue == null) {
                    return;
                }
                text = jsonValue.getText();
            }
            if (existValueStr.contains(text)) {
                createRemoveFixProblemDescriptor(value, "harmony.editor.inspections.reqPermissions.not.unique");
            } else {
                existValueStr.add(text);
            }
        }
    }

    /**
     * Warns with a CheckFix on each entry whose unquoted name is in the module's restricted
     * permissions map. Returns true to stop the caller early, and false once all entries are
     * checked.
     */
    private boolean checkForRestrictedPermission(List<JsonValue> valueList) {
        for (JsonValue value: valueList) {
            if (value instanceof JsonObject) {
                JsonProperty name = ((JsonObject) value).findProperty("name");
                if (name == null) {
                    return true;
                }
                // PermissionUtil reads PSI for the module found from the name element, and the
                // platform requires a read action for such reads.
                Map<String, PsiAnnotation> stringPsiAnnotationMap
                    = ApplicationManager.getApplication().runReadAction(
                        (Computable<Map<String, PsiAnnotation>>) () ->
                            PermissionUtil.restrictedPermission(ModuleUtil.findModuleForPsiElement(name)));

                JsonValue jsonValue = name.getValue();
                if (jsonValue == null) {
                    return false;
                }
                String perTxt = StringUtil.unquoteString(jsonValue.getText());
                // permissions already acknowledged through CheckFix are not reported again
                if (this.checkedPermissionSet.contains(perTxt)) {
                    return true;
                }

                if (stringPsiAnnotationMap.containsKey(perTxt)) {
                    createWarningFixDescriptor(
                        value, "harmony.editor.inspections.reqPermissions.danger.permission", perTxt);
                }
            }
        }

        return false;
    }

    /**
     * Checks skills and permissions of every object in the abilities array, then calls
     * parseEntrance once, after all abilities have had the chance to set isEntitiesResultValue. A
     * missing or non-array value becomes an empty list.
     */
    private void parseAbilitiesOfModuleObject(JsonProperty abilityJsonProperty, Collection<String> deviceTypeList) {
        Optional.ofNullable(abilityJsonProperty)
            .map(JsonProperty::getValue)
            .filter(jsonValue -> jsonValue instanceof JsonArray)
            .map(jsonValue -> (JsonArray) jsonValue)
            .map(JsonArray::getValueList)
            .orElse(new ArrayList<>())
            .forEach(jsonValue -> {
                if (jsonValue instanceof JsonObject) {
                    JsonObject abilityObj = (JsonObject)jsonValue;
                    parseAbilitySkillsActionsList(abilityObj);
                    JsonProperty permissionsJsonProperty = abilityObj.findProperty("permissions");
                    parseAbilityPermissions(permissionsJsonProperty);
                }
            });
        parseEntrance(abilityJsonProperty, deviceTypeList);
    }

    /**
     * Only device kinds that DeviceKindUtils judges rich are checked. An entry module without a
     * home skill is reported. A feature module with a home skill is reported when one of its entry
     * modules was recorded with installationFree true.
     */
    private void parseEntrance(JsonProperty abilityJsonProperty, Collection<String> deviceTypeList) {
        boolean isRichDeviceKind = DeviceKindUtils.getDeviceKindIsRich(deviceTypeList);

        if (abilityJsonProperty == null || !isRichDeviceKind) {
            return;
        }

        if (StringUtils.equals(this.moduleTypeValue, "entry") && !this.isEntitiesResultValue) {
            createProblemDescriptor(abilityJsonProperty, "harmony.editor.inspections.skills.entry.need");
        }

        if (StringUtils.equals(this.moduleTypeValue, "feature")) {
            Module module = ModuleUtilCore.findModuleForPsiElement(abilityJsonProperty);
            if (module == null) {
                return;
            }
            List<Module> entryModules = HosModuleUtil.getEntryModules(module);
            if (CollectionUtils.isEmpty(entryModules)) {
                return;
            }

            // Filled by parseDistroInstallationFree while entry modules are inspected; while it is
            // empty, the feature check is skipped.
            Map<String, Boolean> entryList = ModuleMainAbilityUtil.getInstance().getEntryList();
            if (CollectionUtils.isEmpty(entryList.entrySet())) {
                return;
            }

            boolean isLastResult = getLastResult(entryList, entryModules);
            if (this.isEntitiesResultValue && isLastResult) {
                createProblemDescriptor(abilityJsonProperty, "harmony.editor.inspections.skills.entry.no.need");
            }
        }
    }

    /**
     * True when any recorded entry whose name matches one of the given modules has the value true.
     * For example, entries {entry: false, tv: true} with modules [tv] give true.
     */
    private boolean getLastResult(Map<String, Boolean> entryList, List<Module> entryModules) {
        boolean isLastResult = false;
        for (Map.Entry<String, Boolean> entry: entryList.entrySet()) {
            String key = entry.getKey();
            Boolean isResult = entry.getValue();
            for (Module moduleValue: entryModules) {
                if (StringUtils.equals(moduleValue.getName(), key) && isResult) {
                    isLastResult = true;
                    break;
                }
            }
        }
        return isLastResult;
    }

    /**
     * Reports each string entry that is neither in defPermissionsNames nor among the module's
     * system permission names, as an error with a fix built for the current module.
     */
    private void parseAbilityPermissions(JsonProperty permissionsJsonProperty) {
        if (permissionsJsonProperty == null || permissionsJsonProperty.getValue() == null) {
            return;
        }

        JsonValue abilitiesValue = permissionsJsonProperty.getValue();
        if (!(abilitiesValue instanceof JsonArrayImpl)) {
            return;
        }

        JsonArrayImpl abilitiesArray = (JsonArrayImpl)abilitiesValue;
        Module module = ModuleUtil.findModuleForPsiElement(permissionsJsonProperty);
        abilitiesArray.getValueList().forEach(jsonValue -> {
            if (jsonValue == null) {
                return;
            }

            if (!(jsonValue instanceof JsonStringLiteral)) {
                return;
            }

            JsonStringLiteral permissonName = (JsonStringLiteral) jsonValue;

            // The system names are fetched again for each entry; when no module is found, the list
            // stays empty and only defPermissions can satisfy a name.
            List<String> systemPermissionNames = new ArrayList<>();
            if (module != null) {
                systemPermissionNames = PermissionUtil.getAllSystemPermissionsName(module);
            }
            if (systemPermissionNames == null) {
                return;
            }
            String perTxt = permissonName.getValue().replace("\"", "");
            boolean isMissing = this.defPermissionsNames == null && !systemPermissionNames.contains(perTxt);

            if (this.defPermissionsNames != null
                && !this.defPermissionsNames.contains(perTxt)
                && !systemPermissionNames.contains(perTxt)) {
                isMissing = true;
            }

            // The error is anchored on the array element itself, e.g. "x.perm" found in neither
            // list gets its own error and quick fix.
            if (isMissing) {
                Module currentModule = ModuleUtilCore.findModuleForPsiElement(permissionsJsonProperty);
                this.problemsHolder.registerProblem(jsonValue,
                    JsonReferenceInspection.INFO_ABILITY_PERMISSION, ProblemHighlightType.ERROR,
                    new HosAbilityPermissionQuickFix(currentModule, perTxt)
                );
            }
        });
    }

    /**
     * Marks a home entry when one skill object lists entity.system.home in entities and
     * action.system.home in actions; the two values split across different skills do not count.
     */
    private void parseAbilitySkillsActionsList(JsonObject abilityObj) {
        JsonProperty propertyActions = abilityObj.findProperty("skills");
        JsonValue jsSkillValue = fromKeyGetValue(propertyActions);
        if (!(jsSkillValue instanceof JsonArray)) {
            return;
        }

        JsonArray jsSkillArray = (JsonArray)jsSkillValue;
        jsSkillArray.getValueList().forEach(jsonValue -> {
            if (jsonValue instanceof JsonObject) {
                JsonObject jsObj = (JsonObject) jsonValue;
                boolean isEntitiesResult = parseEntities(jsObj, "entities",
                    JsonReferenceInspection.ENTITY_SYSTEM_HOME);
                boolean isActionsResult = parseEntities(jsObj, "actions",
                    JsonReferenceInspection.ACTION_SYSTEM_HOME);

                if (isEntitiesResult && isActionsResult) {
                    this.isEntitiesResultValue = true;
                }
            }
        });
    }

    /**
     * Returns whether the array under field holds content, comparing each element's trimmed,
     * quote-stripped text. A missing, non-array or empty value gives false.
     */
    private boolean parseEntities(JsonObject jsObj, String field, String content) {
        JsonProperty propertyEntities = jsObj.findProperty(field);
        JsonValue jsonPropertyValue = fromKeyGetValue(propertyEntities);

        boolean hasResult = false;

        if (jsonPropertyValue == null) {
            return false;
        }

        if (!(jsonPropertyValue instanceof JsonArrayImpl)) {
            return false;
        }

        List<JsonValue> valueList = ((JsonArrayImpl) jsonPropertyValue).getValueList();
        if (CollectionUtils.isEmpty(valueList)) {
            return false;
        }

        for (JsonValue jsonValue: valueList) {
            String trim = jsonValue.getText().trim().replace("\"", "");
            if (!StringUtils.isEmpty(trim) && StringUtils.equals(trim, content)) {
                hasResult = true;
                break;
            }
        }

        return hasResult;
    }

    /**
     * Returns the property's value, or null when the property itself is absent, so callers only
     * check the result.
     */
    private JsonValue fromKeyGetValue(JsonProperty propertyActions) {
        if (propertyActions == null) {
            return null;
        }
        return propertyActions.getValue();
    }

    /**
     * The permission name is passed apart from params because the fix keeps it, while params only
     * fill the bundle message.
     */
    private void createWarningFixDescriptor(
        PsiElement psiElement,
        String infoKey,
        String permissionName,
        Object... params) {
        this.problemsHolder.registerProblem(psiElement,
            HarmonyEditorBundle.message(infoKey, params),
            ProblemHighlightType.WARNING, new CheckFix(psiElement, permissionName));
    }

    /**
     * Registers with the default highlight type and no fix; params fill the bundle message, e.g.
     * the real module name for a moduleName mismatch.
     */
    private void createProblemDescriptor(PsiElement psiElement, String infoKey, Object... params) {
        this.problemsHolder.registerProblem(psiElement, HarmonyEditorBundle.message(infoKey, params));
    }

    /**
     * Used for duplicate entries and for definitions that clash with system permissions; the fix
     * removes the offending element.
     */
    private void createRemoveFixProblemDescriptor(PsiElement psiElement, String infoKey, Object... params) {
        this.problemsHolder.registerProblem(psiElement, HarmonyEditorBundle.message(infoKey, params),
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING, new RemoveQuickFix(psiElement));
    }

    /**
     * Quick fix labelled "Got it!" that dismisses a restricted-permission warning by acknowledging
     * the permission named at construction.
     */
    private class CheckFix extends BaseQuickFix {
        private static final String REMOVE_QUICK_FIX_NAME = "Got it!";
        private final String permissionName;
        private final PsiElement myPsiElement;

        protected CheckFix(@Nullable PsiElement element, String permissionName) {
            super(element, REMOVE_QUICK_FIX_NAME);
            this.permissionName = permissionName;
            myPsiElement = element;
        }

        @Override
        public void invoke(
            @NotNull Project project,
            @NotNull PsiFile psiFile,
            @Nullable Editor editor,
            @NotNull PsiElement psiElement,
            @NotNull PsiElement anchor) {
            // This writes to the set shared by every pass of this inspection, so later passes
            // skip the permission.
            JsonReferenceInspection.this.checkedPermissionSet.add(this.permissionName);
            // The set is updated before this replace call, so the permission counts as
            // acknowledged even if the replace throws.
            this.myPsiElement.replace(psiElement);
        }
    }
}
