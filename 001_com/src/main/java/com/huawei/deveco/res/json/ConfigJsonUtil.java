/*
 * Reads values out of a module's configuration JSON through the IDE's PSI tree. The file is
 * located from a path given by ModulePathUtil, its top-level object is taken, one named sub-object
 * ("app" or "module") is looked up, and single properties are read and unquoted. Every lookup
 * returns null, rather than throwing, when the file, an object or a property is absent or has the
 * wrong JSON kind. A static flag switches the path to the ohosTest config file, and that flag is
 * only set inside getFromOhosTest. The last helpers strip surrounding double quotes from raw text
 * values.
 */
package com.huawei.deveco.res.json;

import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigJsonUtil {
    /**
     * One double-quote character, used both to detect a quoted value and to cut the quotes off.
     */
    private static final String DOUBLE_QUOTATION_PREFIX = "\"";
    /**
     * Chooses which config file getPsiConfigJsonFile reads. This is shared static state, written
     * only by the two private mode methods, which only getFromOhosTest calls while holding the
     * class monitor.
     */
    private static boolean isOhosTest = false;

    private static void runOhosTestMode() {
        isOhosTest = true;
    }

    private static void closeOhosTestMode() {
        isOhosTest = false;
    }

    /**
     * Resolves the module's config path (ohosTest or main, by the flag) to a VirtualFile and then
     * to its PSI file. It returns null if the path has no file or the file is not a JsonFile. It
     * is synchronized on the class, so the flag it reads cannot change during the call.
     */
    @Nullable
    public static synchronized JsonFile getPsiConfigJsonFile(@NotNull Module module) {
        VirtualFile virtualFile = ModulePathUtil.convertPath2Vf(
                isOhosTest ? ModulePathUtil.getOhosTestConfigJsonPath(module) : ModulePathUtil.getConfigJsonPath(module));
        if (virtualFile == null) {
            return null;
        }
        return ObjectUtils.tryCast(PsiManager.getInstance(module.getProject()).findFile(virtualFile), JsonFile.class);
    }

    @Nullable
    private static JsonObject getWrapperJsonObject(@NotNull Module module) {
        JsonFile psiConfigJsonFile = getPsiConfigJsonFile(module);

        if (psiConfigJsonFile == null) {
            return null;
        }

        // Only the file's first child is checked: if the document does not begin with an object,
        // null is returned instead of searching further.
        PsiElement psiElement = psiConfigJsonFile.getFirstChild();
        if (psiElement instanceof JsonObject) {
            return (JsonObject) psiElement;
        }

        return null;
    }

    @Nullable
    private static JsonObject getAppOrDeviceConfigOrModuleObject(@NotNull Module module, @NotNull String type) {
        JsonObject wrapperJsonObject = getWrapperJsonObject(module);
        if (wrapperJsonObject == null) {
            return null;
        }

        // A missing key and a non-object value (for example "app": "x") both yield null, so
        // callers need only one null check.
        JsonProperty property = wrapperJsonObject.findProperty(type);
        if (property != null && property.getValue() != null && property.getValue() instanceof JsonObject) {
            return (JsonObject) property.getValue();
        }

        return null;
    }

    @Nullable
    public static JsonObject getAppObject(@NotNull Module module) {
        return getAppOrDeviceConfigOrModuleObject(module, "app");
    }

    @Nullable
    public static JsonObject getModuleObject(@NotNull Module module) {
        return getAppOrDeviceConfigOrModuleObject(module, "module");
    }

    @Nullable
    public static String getBundleName(@NotNull Module module) {
        JsonObject appObject = getAppObject(module);
        if (appObject == null) {
            return null;
        }

        // getText returns the raw JSON source with its quotes, so "\"demo\"" is unquoted to demo,
        // while a non-string value such as 5 comes back as its text "5".
        JsonProperty bundleNameProperty = appObject.findProperty("bundleName");
        if (bundleNameProperty != null && bundleNameProperty.getValue() != null) {
            String bundleName = bundleNameProperty.getValue().getText();
            return StringUtil.unquoteString(bundleName);
        }
        return null;
    }

    @Nullable
    public static String getInstallationFree(@NotNull Module module) {
        // Reads distro.installationFree from the "module" object. The text is returned as written,
        // so a JSON boolean comes back as "true" or "false"; null means distro is missing, distro
        // is not an object, or the key is absent.
        JsonObject appObject = getModuleObject(module);
        if (appObject == null) {
            return null;
        }

        JsonProperty distroProperty = appObject.findProperty("distro");
        if (distroProperty != null && distroProperty.getValue() != null) {
            JsonValue jsonValue = distroProperty.getValue();
            if (!(jsonValue instanceof JsonObject jsonObject)) {
                return null;
            }

            JsonProperty deliveryWithInstallJsonProperty = jsonObject.findProperty("installationFree");
            if (deliveryWithInstallJsonProperty != null && deliveryWithInstallJsonProperty.getValue() != null) {
                String deliveryWithInstall = deliveryWithInstallJsonProperty.getValue().getText();
                return StringUtil.unquoteString(deliveryWithInstall);
            }

            return null;
        }

        return null;
    }

    @Nullable
    public static String getPackageName(@NotNull Module module) {
        JsonObject moduleObject = getModuleObject(module);
        if (moduleObject == null) {
            return null;
        }
        JsonProperty packageProperty = moduleObject.findProperty("package");
        if (packageProperty != null && packageProperty.getValue() != null) {
            String packageName = packageProperty.getValue().getText();
            return StringUtil.unquoteString(packageName);
        }
        return null;
    }

    /**
     * Sets the test flag, runs the getter, and clears the flag in finally, so an exception from
     * fuc cannot leave later calls reading the ohosTest file. This method is static synchronized,
     * and getPsiConfigJsonFile locks the same class monitor (reentrantly when called from fuc).
     * Other threads therefore block instead of seeing the test flag.
     */
    @Nullable
    private static synchronized String getFromOhosTest(Module module, @NotNull Function<Module, String> fuc) {
        runOhosTestMode();
        try {
            return fuc.apply(module);
        } finally {
            closeOhosTestMode();
        }
    }

    @Nullable
    public static String getOhosTestPackageName(@NotNull Module module) {
        // Same lookup as getPackageName, but against the ohosTest config file.
        return getFromOhosTest(module, ConfigJsonUtil::getPackageName);
    }

    /**
     * True only when the text both starts and ends with a double quote. A lone "\"" also counts,
     * because the same character serves as both ends.
     */
    public static boolean isStringValue(String updateValue) {
        return StringUtil.startsWith(updateValue, DOUBLE_QUOTATION_PREFIX) && StringUtil.endsWith(updateValue,
                DOUBLE_QUOTATION_PREFIX);
    }

    /**
     * For "\"abc\"", the text after the first quote is "abc\"", and cutting before the last quote
     * gives "abc". For a lone "\"" the remainder is empty, so the input comes back unchanged;
     * unquoted input is also returned as is.
     */
    public static String removeDoubleQuotation(String updateValue) {
        if (isStringValue(updateValue)) {
            String realAfter = StringUtil.substringAfter(updateValue, DOUBLE_QUOTATION_PREFIX);
            if (StringUtil.isNotEmpty(realAfter)) {
                return StringUtil.substringBeforeLast(realAfter, DOUBLE_QUOTATION_PREFIX);
            }
        }
        return updateValue;
    }

    public static boolean isEntryModule(@NotNull Module module) {
        // A missing file, distro object or moduleType key gives null here and so false; otherwise
        // the unquoted value must equal "entry" exactly.
        String type = getModuleType(module);
        if (type == null) {
            return false;
        }

        return StringUtil.equals(type, "entry");
    }

    /**
     * Same check as isEntryModule, against "feature".
     */
    public static boolean isFeatureModule(@NotNull Module module) {
        String type = getModuleType(module);
        if (type == null) {
            return false;
        }

        return StringUtil.equals(type, "feature");
    }

    /**
     * Returns the unquoted moduleType from the distro object, or null when distro is missing or is
     * not an object.
     */
    @Nullable
    private static String getModuleType(Module module) {
        JsonValue jsonValue = getModuleDistro(module);
        if (!(jsonValue instanceof JsonObject jsonObject)) {
            return null;
        }
        JsonProperty moduleTypeProperty = jsonObject.findProperty("moduleType");
        if (moduleTypeProperty != null && moduleTypeProperty.getValue() != null) {
            String moduleType = moduleTypeProperty.getValue().getText();
            return StringUtil.unquoteString(moduleType);
        }

        return null;
    }

    /**
     * Returns the distro value whatever its JSON kind, so callers must check for JsonObject
     * themselves, as getModuleType does.
     */
    @Nullable
    public static JsonValue getModuleDistro(@NotNull Module module) {
        JsonObject moduleObject = getModuleObject(module);
        if (moduleObject == null) {
            return null;
        }

        JsonProperty distroProperty = moduleObject.findProperty("distro");
        if (distroProperty == null) {
            return null;
        }

        return distroProperty.getValue();
    }

    /**
     * Null, not an empty list, means the module object is missing, the key is missing, or the
     * value is not an array. An empty JSON array gives an empty list.
     */
    @Nullable
    public static List<String> getModuleDeviceType(@NotNull Module module) {
        JsonObject moduleObject = getModuleObject(module);
        return getDeviceTypes(moduleObject);
    }

    @Nullable
    private static List<String> getDeviceTypes(JsonObject moduleObject) {
        if (moduleObject == null) {
            return null;
        }

        JsonProperty deviceTypeProperty = moduleObject.findProperty("deviceType");
        if (deviceTypeProperty == null) {
            return null;
        }

        JsonValue jsonValue = deviceTypeProperty.getValue();
        if (!(jsonValue instanceof JsonArray jsonArray)) {
            return null;
        }

        // Each element's raw text is unquoted, so ["a", 3] becomes a and 3; non-string elements
        // are kept as their source text.
        return jsonArray.getValueList()
            .stream()
            .map(value -> StringUtil.unquoteString(value.getText()))
            .collect(Collectors.toList());
    }

    /**
     * Returns module.distroFilter only when it is a JSON object, otherwise null.
     */
    @Nullable
    public static JsonObject getModuleDistroFilter(@NotNull Module module) {
        JsonObject moduleObject = getModuleObject(module);
        if (moduleObject == null) {
            return null;
        }

        JsonProperty distroFilterProperty = moduleObject.findProperty("distroFilter");
        if (distroFilterProperty == null) {
            return null;
        }

        JsonValue jsonValue = distroFilterProperty.getValue();
        if (!(jsonValue instanceof JsonObject)) {
            return null;
        }

        return (JsonObject) jsonValue;
    }
}
