package com.huawei.deveco.res.ohos.json;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tool class for operating config.json in the project.
 */
public class ConfigJsonUtil {
    /**
     * Gets the PSI file of src/main/config.json of the module.
     *
     * @param module module of project model
     * @return psi file, or null if it does not exist or is not a json file
     */
    @Nullable
    public static JsonFile getPsiConfigJsonFile(@NotNull ModuleModel module) {
        Path path = Paths.get(module.getModulePath(), "src", "main", "config.json");
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(path);
        if (virtualFile == null) {
            return null;
        }
        PsiFile rst = PsiManager.getInstance(module.getProjectModel().getProject()).findFile(virtualFile);
        // The PSI lookup can yield a non-JSON file or null for an existing file, so anything but a
        // JsonFile is reported as null.
        return rst instanceof JsonFile ? (JsonFile) rst : null;
    }

    /**
     * Gets package Configured in config.json
     *
     * @param configFile the content of config.json of module
     * @return package configured in config.json
     */
    @Nullable
    public static String getPackageFromConfig(@NotNull PsiFile configFile) {
        // Null whenever the "module" object cannot be resolved from this file.
        JsonObject moduleObject = ModuleJsonUtil.getModuleObject(configFile);
        if (moduleObject == null) {
            return null;
        }

        JsonProperty packageNameProperty = moduleObject.findProperty("package");
        if (packageNameProperty == null || packageNameProperty.getValue() == null) {
            return null;
        }
        // Surrounding quotes are stripped, so the text "\"a.b\"" gives a.b. A non-string value
        // such as 12 comes back as its raw text "12".
        return StringUtil.unquoteString(packageNameProperty.getValue().getText());
    }

    /**
     * Get JsonArray of abilities from psiFile(config.json)
     *
     * @param configFile the PsiFile of your module
     * @return JsonArray
     */
    @Nullable
    public static JsonArray getAbilities(@NotNull PsiFile configFile) {
        JsonObject moduleObject = ModuleJsonUtil.getModuleObject(configFile);
        JsonValue value =
                Optional.ofNullable(moduleObject)
                        .map(jsonObject -> jsonObject.findProperty("abilities"))
                        .map(JsonProperty::getValue)
                        .orElse(null);
        return value instanceof JsonArray ? (JsonArray) value : null;
    }

    @Nullable
    private static JsonObject getWrapperJsonObject(@NotNull ModuleModel module) {
        JsonFile jsonFile = getPsiConfigJsonFile(module);
        if (jsonFile == null) {
            return null;
        }
        // Takes the file's first PSI child, not its top-level value, so a leading comment or
        // whitespace element makes this return null even when the file holds an object.
        PsiElement firstChild = jsonFile.getFirstChild();
        if (firstChild instanceof JsonObject) {
            return (JsonObject) firstChild;
        }
        return null;
    }

    @Nullable
    private static JsonObject getAppOrDeviceConfigOrModuleObject(
            @NotNull ModuleModel module, @NotNull String type) {
        JsonObject wrapperObj = getWrapperJsonObject(module);
        // The type names a top-level key such as "app" or "module". A missing key, a key without
        // value or a non-object value all give null.
        return Optional.ofNullable(wrapperObj)
                .map(obj -> obj.findProperty(type))
                .map(JsonProperty::getValue)
                .map(value -> value instanceof JsonObject ? (JsonObject) value : null)
                .orElse(null);
    }

    /**
     * Gets json object of module in config.json
     *
     * @param module module of project model
     * @return module json object
     */
    @Nullable
    public static JsonObject getModuleObject(@NotNull ModuleModel module) {
        return getAppOrDeviceConfigOrModuleObject(module, "module");
    }

    /**
     * check module in config.json
     *
     * @param module module of project model
     * @return whether the module type is entry
     */
    public static boolean isEntryModule(@NotNull ModuleModel module) {
        String moduleType = getModuleType(module);
        if (moduleType == null) {
            return false;
        }
        // The match is exact and case-sensitive, so "Entry" is not an entry module.
        return StringUtil.equals(moduleType, "entry");
    }

    @Nullable
    private static String getModuleType(ModuleModel module) {
        // A distro that is present but not an object yields a null module type.
        JsonValue distroDeclaration = getModuleDistro(module);
        return Optional.ofNullable(distroDeclaration)
                .map(value -> value instanceof JsonObject ? (JsonObject) value : null)
                .map(jsonObj -> jsonObj.findProperty("moduleType"))
                .map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .orElse(null);
    }

    /**
     * get module distro json object
     *
     * @param module module of project model
     * @return module package message json object
     */
    @Nullable
    public static JsonValue getModuleDistro(@NotNull ModuleModel module) {
        JsonObject moduleObj = getModuleObject(module);
        return Optional.ofNullable(moduleObj)
                .map(obj -> obj.findProperty("distro"))
                .map(JsonProperty::getValue)
                .orElse(null);
    }

    /**
     * get module Devicetype json array
     *
     * @param module module of project model
     * @return device types, if not existed, return null
     */
    @Nullable
    public static List<String> getModuleDeviceType(@NotNull ModuleModel module) {
        JsonObject moduleObject = getModuleObject(module);
        return getDeviceTypes(moduleObject);
    }

    @Nullable
    private static List<String> getDeviceTypes(JsonObject moduleObject) {
        // Null means the key is absent or not an array. An empty array gives an empty list, so
        // callers can tell the two apart.
        List<JsonValue> deviceTypes =
                Optional.ofNullable(moduleObject)
                        .map(module -> module.findProperty("deviceType"))
                        .map(JsonProperty::getValue)
                        .map(value -> value instanceof JsonArray ? (JsonArray) value : null)
                        .map(JsonArray::getValueList)
                        .orElse(null);
        if (deviceTypes == null) {
            return null;
        }
        // Each element's text is unquoted; non-string elements keep their raw text, e.g. true
        // becomes "true".
        return deviceTypes.stream()
                .map(value -> StringUtil.unquoteString(value.getText()))
                .collect(Collectors.toList());
    }

    /**
     * Null unless "module" holds a "distroFilter" whose value is an object.
     */
    @Nullable
    public static JsonObject getModuleDistroFilter(@NotNull ModuleModel module) {
        JsonObject moduleObject = getModuleObject(module);
        return Optional.ofNullable(moduleObject)
                .map(obj -> obj.findProperty("distroFilter"))
                .map(JsonProperty::getValue)
                .map(value -> value instanceof JsonObject ? (JsonObject) value : null)
                .orElse(null);
    }

    /**
     * Get the bundle name of the app from config.json
     *
     * @param module module of project model
     * @return BundleName or null ,if not existed.
     */
    @Nullable
    public static String getBundleName(@NotNull ModuleModel module) {
        // "app" is read from the top level of config.json, beside "module", not from inside it.
        JsonObject appObject = getAppOrDeviceConfigOrModuleObject(module, "app");
        if (appObject == null) {
            return null;
        }
        JsonProperty bundleNameProperty = appObject.findProperty("bundleName");
        if (bundleNameProperty == null || bundleNameProperty.getValue() == null) {
            return null;
        }
        String bundleName = bundleNameProperty.getValue().getText();
        return StringUtil.unquoteString(bundleName);
    }

    /**
     * Returns null when the module object or its "js" array is missing, or when "js" is not an
     * array.
     */
    public static JsonArray getModuleJsArray(@NotNull ModuleModel module) {
        JsonObject moduleObj = getAppOrDeviceConfigOrModuleObject(module, "module");
        if (moduleObj == null) {
            return null;
        }
        JsonValue jsArrayDeclaration =
                Optional.ofNullable(moduleObj.findProperty("js")).map(JsonProperty::getValue).orElse(null);
        return Optional.ofNullable(jsArrayDeclaration)
                .map(jsonValue -> jsonValue instanceof JsonArray ? (JsonArray) jsonValue : null)
                .orElse(null);
    }
}
