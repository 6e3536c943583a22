/*
 * Reports ability permission gaps in config JSON files of Hos projects, skipping files under
 * node_modules. buildVisitor attaches the checking visitor only when those three conditions hold.
 * The visitor reacts to each property named abilities, reads type and visible from every object
 * entry of its array, and passes them to parseAbilityPermissions. That method reports an empty
 * permissions array for visible page abilities. It hands visible data abilities to dealDataType,
 * which also requires readPermission or writePermission. All problems are registered on the
 * permissions property through the holder passed down from buildVisitor.
 */
package com.huawei.deveco.res.inspection.json;

import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.json.psi.impl.JsonArrayImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class AbilityPermissionsInspection extends LocalInspectionTool {
    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = holder.getFile();
        // Any other file gets the base visitor, so none of the checks below run for it.
        if (HosResourceUtil.isValidConfigJson(psiFile) &&
                ProjectUtil.isHosProject(holder.getProject()) && !FileExtensions.isInNodeModules(psiFile)) {

            return getJsonElementVisitor(holder);
        }

        return super.buildVisitor(holder, isOnTheFly);
    }

    @NotNull
    private JsonElementVisitor getJsonElementVisitor(@NotNull ProblemsHolder holder) {
        return new JsonElementVisitor() {
            @Override
            public void visitProperty(@NotNull JsonProperty property) {
                // The name goes through unquoteString before comparing, so a quoted name still
                // equals abilities; a property of that name is handled wherever it sits in the
                // file.
                String name = StringUtil.unquoteString(property.getName());
                if (!StringUtil.equals("abilities", name)) {
                    return;
                }
                JsonValue jsonValue = property.getValue();
                if (!(jsonValue instanceof JsonArray)) {
                    return;
                }
                JsonArray jsSubPropJsonArray = ((JsonArray) jsonValue);
                List<JsonValue> jsSubPropJsonValueList = jsSubPropJsonArray.getValueList();
                // Entries that are not objects, such as strings or nested arrays, are skipped; a
                // missing type or visible becomes an empty string and so matches neither rule.
                jsSubPropJsonValueList.forEach(abilityObj -> {
                    if (!(abilityObj instanceof JsonObject)) {
                        return;
                    }
                    JsonObject jsonObject = (JsonObject) abilityObj;
                    String type = getAbilityType(jsonObject, "type");
                    String visible = getAbilityType(jsonObject, "visible");
                    parseAbilityPermissions(holder, jsonObject, type, visible);
                });
            }
        };
    }

    /**
     * type为page，visible为true，如果permissions为空则报错
     * type为data，visible为true，则
     * 如果permissions为空，则报错；
     * permissions不为空，readPermission和writePermission同时为空均报错。
     */
    private void parseAbilityPermissions(ProblemsHolder holder, JsonObject abilityObj, String abilityType, String abilityVisible) {
        JsonProperty propertyPermissions = abilityObj.findProperty("permissions");
        JsonValue jsPermissionsValue = fromKeyGetValue(propertyPermissions);
        // With no permissions property, or one whose value is not an array, nothing is reported,
        // even for visible page or data abilities.
        if (jsPermissionsValue == null) {
            return;
        }
        if (!(jsPermissionsValue instanceof JsonArrayImpl)) {
            return;
        }
        //permissions of the ability
        List<JsonValue> valueList = ((JsonArrayImpl) jsPermissionsValue).getValueList();

        // visible is compared as text, so both true and "true" in the file pass, because
        // unquoteString turns the text "\"true\"" into true; false or a missing key never passes.
        if (StringUtils.equals(abilityVisible, "true") && StringUtils.equals(abilityType, "page") &&
                CollectionUtils.isEmpty(valueList)) {
            holder.registerProblem(propertyPermissions, HarmonyEditorBundle.message("harmony.editor.inspections.typePage.visibleTrue.permissionsEmpty"));
        }

        // A visible data ability with an empty array gets the data-specific message here rather
        // than the page one, since the page check needs type page.
        if (StringUtils.equals(abilityVisible, "true") && StringUtils.equals(abilityType, "data")) {
            dealDataType(holder, abilityObj, propertyPermissions, valueList);
        }
    }

    private void dealDataType(ProblemsHolder holder, JsonObject abilityObj, JsonProperty propertyPermissions, List<JsonValue> valueList) {
        if (CollectionUtils.isEmpty(valueList)) {
            holder.registerProblem(propertyPermissions, HarmonyEditorBundle.message("harmony.editor.inspections.typeData.visibleTrue.permissionsEmpty"));
        } else {
            // readPermission and writePermission are read from the ability object itself, not from
            // the permissions array; an absent key and an empty string value both give an empty
            // string, so an ability with readPermission set to "" and no writePermission is
            // reported.
            String abilityReadPermission = getAbilityType(abilityObj, "readPermission");
            String abilityWritePermission = getAbilityType(abilityObj, "writePermission");
            if (StringUtils.isEmpty(abilityReadPermission) && StringUtils.isEmpty(abilityWritePermission)) {
                holder.registerProblem(propertyPermissions, HarmonyEditorBundle.message("harmony.editor.inspections.typeData.visibleTrue.readAndWritePermission.same"));
            }
        }
    }

    /**
     * Returns the named property's value with surrounding quotes removed, or an empty string when
     * the property or its value is absent; non-string values come back as their raw text, e.g.
     * visible: true gives true.
     */
    private String getAbilityType(JsonObject abilityObj, String name) {
        JsonProperty typeJsonProperty = abilityObj.findProperty(name);
        JsonValue jsTypeValue = fromKeyGetValue(typeJsonProperty);
        if (jsTypeValue == null) {
            return "";
        }
        return StringUtil.unquoteString(jsTypeValue.getText());
    }

    /**
     * Null-safe getValue: returns null for a missing property, otherwise the property's value,
     * which may itself be null.
     */
    private JsonValue fromKeyGetValue(JsonProperty propertyActions) {
        if (propertyActions == null) {
            return null;
        }
        return propertyActions.getValue();
    }

}
