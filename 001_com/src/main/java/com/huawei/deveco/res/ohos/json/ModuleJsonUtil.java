/*
 * Reads values out of module profile JSON through the IDE's PSI tree. getModuleObject is the
 * shared entry point: it checks the file, takes the top-level object and returns its "module"
 * object, which getModuleUiSyntax and getDeviceTypes then query.
 * getModuleDeviceTypesByBuildProfile walks from a file's directory down to src/main/module.json5
 * and reads its "deviceTypes". getFormsObject turns a profile resource reference into a JSON file
 * of the project's entry module and returns that file's top-level object. A missing step yields
 * null, or an empty list where the method is marked not-null.
 */
package com.huawei.deveco.res.ohos.json;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Module json analysis tool class
 */
public class ModuleJsonUtil {
    /**
     * Get module json object
     *
     * @param psiFile module json psi file
     * @return module json object
     */
    @Nullable
    public static JsonObject getModuleObject(@NotNull PsiFile psiFile) {
        // The HosResourceUtil profile check runs first, so a file it rejects gives null whatever
        // its JSON content.
        if (!HosResourceUtil.isValidProfileJson(psiFile)) {
            return null;
        }
        if (!(psiFile instanceof JsonFile)) {
            return null;
        }
        JsonValue psiElement = ((JsonFile) psiFile).getTopLevelValue();
        if (!(psiElement instanceof JsonObject)) {
            return null;
        }
        // Only a top-level key named "module" counts, and its value must itself be an object:
        // "module": [] or "module": "x" both give null.
        JsonProperty moduleProperty = ((JsonObject) psiElement).findProperty("module");
        if (moduleProperty == null) {
            return null;
        }
        JsonValue moduleObjectValue = moduleProperty.getValue();
        if (!(moduleObjectValue instanceof JsonObject)) {
            return null;
        }
        return (JsonObject) moduleObjectValue;
    }

    /**
     * Get module ui syntax
     *
     * @param file module json file
     * @return uiSyntax
     */
    @Nullable
    public static String getModuleUiSyntax(@NotNull PsiFile file) {
        JsonObject moduleObj = getModuleObject(file);
        if (moduleObj == null) {
            return null;
        }
        JsonProperty uiSyntaxProperty = moduleObj.findProperty("uiSyntax");
        if (uiSyntaxProperty == null) {
            return null;
        }
        JsonValue uiSyntaxElement = uiSyntaxProperty.getValue();
        if (uiSyntaxElement == null) {
            return null;
        }
        // unquoteString strips the surrounding quotes from the raw literal text, so "uiSyntax":
        // "ets" yields ets; a non-string value comes back as its raw text.
        return StringUtil.unquoteString(uiSyntaxElement.getText());
    }

    /**
     * Gets deviceTypes cofigured in module.json.
     *
     * @param file module json file
     * @param deviceTypeKey deviceType key
     * @return device types, empty if not configured
     */
    @NotNull
    public static List<String> getDeviceTypes(@NotNull PsiFile file, String deviceTypeKey) {
        JsonObject moduleObj = getModuleObject(file);
        if (moduleObj == null) {
            // Every failed step returns a new empty list rather than null, which keeps the
            // @NotNull contract.
            return Lists.newArrayList();
        }
        JsonProperty deviceTypeProperty = moduleObj.findProperty(deviceTypeKey);
        if (deviceTypeProperty == null) {
            return Lists.newArrayList();
        }
        JsonValue deviceTypeValue = deviceTypeProperty.getValue();
        if (!(deviceTypeValue instanceof JsonArray)) {
            return Lists.newArrayList();
        }
        // Each array element's text is unquoted, so ["phone", "tablet"] becomes phone and tablet;
        // non-string elements keep their raw text.
        return ((JsonArray) deviceTypeValue)
                .getValueList().stream()
                        .map(value -> StringUtil.unquoteString(value.getText()))
                        .collect(Collectors.toList());
    }

    /**
     * The directory containing the given file is taken as the module root; a missing src, main or
     * module.json5 gives an empty list.
     */
    public static List<String> getModuleDeviceTypesByBuildProfile(@NotNull PsiFile file) {
        return Optional.of(file)
                .map(PsiFile::getContainingDirectory)
                .map(psiDirectory -> psiDirectory.findSubdirectory("src"))
                .map(psiDirectory -> psiDirectory.findSubdirectory("main"))
                .map(psiDirectory -> psiDirectory.findFile("module.json5"))
                .map(profilePsiFile -> getDeviceTypes(profilePsiFile, "deviceTypes"))
                .orElse(new ArrayList<>());
    }

    @Nullable
    public static JsonObject getFormsObject(@NotNull Project project, String resource) {
        if (resource == null) {
            return null;
        }
        // The profile is always looked up in the project's entry module, not in the module that
        // referenced the resource; without an entry module the result is null.
        ModuleModel moduleModel = ModuleUtils.findEntryModuleByProject(project);
        if (moduleModel == null) {
            return null;
        }
        // resource res:xxx or xxx
        String file = StringUtils.substring(resource, resource.indexOf(":") + 1);
        // Only the text after the first colon is kept, so "$profile:form_config" resolves to
        // form_config.json in the base profile resource folder; a name with no colon gives indexOf
        // -1, start 0, and is used whole.
        Path targetPath =
                Paths.get(
                        moduleModel.getModulePath(),
                        "src",
                        "main",
                        "resources",
                        "base",
                        ResourceType.PROFILE.getName(),
                        file + ".json");
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(targetPath);
        if (virtualFile == null) {
            return null;
        }
        // A file the PSI layer does not parse as JSON gives null.
        PsiFile rst = PsiManager.getInstance(project).findFile(virtualFile);
        if (rst instanceof JsonFile) {
            return getFormsObject((JsonFile) rst);
        } else {
            return null;
        }
    }

    /**
     * Returns the file's whole top-level object, not one property of it; an empty file or a
     * top-level array gives null.
     */
    @Nullable
    public static JsonObject getFormsObject(@NotNull JsonFile jsonFile) {
        PsiElement psiElement = jsonFile.getTopLevelValue();
        return psiElement instanceof JsonObject ? (JsonObject) psiElement : null;
    }

    /**
     * Get JsonArray from JsonObject with key
     *
     * @param jsonObject JsonObject
     * @param key JsonArray key
     * @return JsonArray
     */
    public static JsonArray getJsonArrayByObject(JsonObject jsonObject, String key) {
        // Each step tolerates absence: a null object, a missing key or a non-array value all give
        // null.
        if (jsonObject == null) {
            return null;
        }
        JsonProperty jsonProperty = jsonObject.findProperty(key);
        if (jsonProperty == null) {
            return null;
        }
        JsonValue jsonValue = jsonProperty.getValue();
        if (!(jsonValue instanceof JsonArray)) {
            return null;
        }
        return (JsonArray) jsonValue;
    }
}
