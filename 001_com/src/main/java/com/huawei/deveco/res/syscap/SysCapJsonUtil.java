/*
 * Reads string lists out of a syscap.json PSI tree. Every reader first passes the file through
 * isValidSysCapJson, which requires a syscap name and a src/main location. It then walks from the
 * file's first child, expected to be the top-level object, to a named section and one of its
 * properties. Optional chains with tryCast turn any missing level or unexpected JSON type into
 * null (for object lookups) or an empty list, instead of an exception. String entries are
 * unquoted, and general device types are also lowercased. All methods are static and keep no
 * state.
 */
package com.huawei.deveco.res.syscap;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * syscap.json工具类
 *
 */
public class SysCapJsonUtil {
    /**
     * 获取syscap.json中的设备列表类型
     *
     * @param psiFile syscap.json文件
     * @return devices属性对应的json对象，不存在时为null
     */
    @Nullable
    public static JsonObject getDevicesObject(@NotNull PsiFile psiFile) {
        // Requires a non-null file. The top-level object must be the file's first child, since
        // anything before it makes tryCast yield null; a "devices" value that is not an object
        // also yields null.
        return Optional.of(psiFile)
                .filter(SysCapJsonUtil::isValidSysCapJson)
                .map(PsiElement::getFirstChild)
                .map(psiElement -> ObjectUtils.tryCast(psiElement, JsonObject.class))
                .map(firstObj -> firstObj.findProperty(SysCapConstants.DEVICES))
                .map(JsonProperty::getValue)
                .<JsonObject>map(psiElement -> ObjectUtils.tryCast(psiElement, JsonObject.class))
                .orElse(null);
    }

    /**
     * 获取syscap.json中的development/production类型
     *
     * @param psiFile syscap.json文件
     * @param propertyName e.g. development
     * @return 属性对应的json对象，不存在时为null
     */
    @Nullable
    public static JsonObject getDevelopmentObject(@NotNull PsiFile psiFile, @NotNull String propertyName) {
        // Same walk as getDevicesObject, but the caller picks the top-level key, such as
        // "development" or "production".
        return Optional.of(psiFile)
                .filter(SysCapJsonUtil::isValidSysCapJson)
                .map(PsiElement::getFirstChild)
                .map(psiElement -> ObjectUtils.tryCast(psiElement, JsonObject.class))
                .map(firstObj -> firstObj.findProperty(propertyName))
                .map(JsonProperty::getValue)
                .<JsonObject>map(psiElement -> ObjectUtils.tryCast(psiElement, JsonObject.class))
                .orElse(null);
    }

    /**
     * 获取syscap.json中的custom类型
     *
     * @param jsonArray syscap.json中的devices属性中的custom类型value
     * @return custom列表元素，每个元素都是List<String>
     */
    private static List<List<String>> getCustomSysCapList(@NotNull JsonArray jsonArray) {
        // For a single-property element, such as [{"phone":["A","B"]},{"tablet":["C"]}], this
        // gives [[A, B], [C]]. Array elements that are not objects, and objects without
        // properties, add nothing.
        List<List<String>> baseNDeviceSysCapsList = new ArrayList<>();
        Optional.of(jsonArray.getValueList()).orElseGet(ArrayList::new).forEach(jsonValue -> {
            List<String> nDeviceSysCapsList = new ArrayList<>();
            Optional.ofNullable(ObjectUtils.<JsonObject>tryCast(jsonValue, JsonObject.class))
                    .map(JsonObject::getPropertyList)
                    .orElseGet(ArrayList::new)
                    .forEach(jsonProperty -> {
                        // Property values that are not arrays contribute no strings.
                        Optional.ofNullable(ObjectUtils.<JsonArray>tryCast(jsonProperty.getValue(), JsonArray.class))
                                .map(JsonArray::getValueList)
                                .orElseGet(ArrayList::new)
                                .forEach(jsValue -> {
                                    // Only string literals are kept, and numbers or nested values
                                    // are dropped; unquoting turns "A" into A.
                                    if (jsValue instanceof JsonStringLiteral) {
                                        JsonStringLiteral jsonStringLiteral = (JsonStringLiteral) jsValue;
                                        nDeviceSysCapsList.add(StringUtil.unquoteString(jsonStringLiteral.getText()));
                                    }
                                });
                        baseNDeviceSysCapsList.add(nDeviceSysCapsList);
                    });
        });
        return baseNDeviceSysCapsList;
    }

    /**
     * 获取syscap.json中development的addedSysCaps列表
     *
     * @param psiFile syscap.json文件
     * @return 字符串列表
     */
    public static List<String> getDevelopmentAddedSysCaps(@NotNull PsiFile psiFile) {
        // Never null; an invalid file, a missing development section or a missing addedSysCaps key
        // all give an empty list.
        JsonObject developmentObject = getDevelopmentObject(psiFile, SysCapConstants.DEVELOPMENT);
        return getDeviceTypes(developmentObject, SysCapConstants.ADDED_SYS_CAPS);
    }

    /**
     * 获取syscap.json设备列表中custom类型的设备列表
     *
     * @param psiFile syscap.json文件
     * @return 二级列表，每个元素为设备列表
     */
    public static List<List<String>> getDevicesCustomSysCaps(@NotNull PsiFile psiFile) {
        JsonObject devicesObject = getDevicesObject(psiFile);
        // Hands a possibly null devices object to the private overload, which returns an empty
        // list in that case.
        return getDevicesCustomSysCaps(devicesObject);
    }

    /**
     * 获取syscap.json中的设备列表
     *
     * @param baseObject     syscap.json中的设备列表属性
     * @param suffixProperty devicesProperty：development, production, general,
     *                       custom development, production properties: addedSysCaps,
     *                       removedSysCaps
     * @return 字符串列表
     */
    private static List<String> getDeviceTypes(JsonObject baseObject, @NotNull String suffixProperty) {
        // Accepts the null that a failed section lookup produces, giving an empty list.
        return Optional.ofNullable(baseObject)
                .map(obj -> obj.findProperty(suffixProperty))
                .map(JsonProperty::getValue)
                .map(SysCapJsonUtil::getPropertyValueList)
                .orElseGet(ArrayList::new);
    }

    /**
     * 根据json对象获取属性值
     *
     * @param jsonValue syscap.json中的类型属性对应的值
     * @return 字符串列表
     */
    private static List<String> getPropertyValueList(JsonValue jsonValue) {
        // Optional.of is reached only with non-null values, because the caller's preceding map
        // step skips nulls. A non-array value gives an empty list, and non-string entries are
        // filtered out, so ["a", 1, "b"] becomes [a, b].
        return Optional.of(jsonValue)
                .<JsonArray>map(jsonValues -> ObjectUtils.tryCast(jsonValues, JsonArray.class))
                .map(JsonArray::getValueList)
                .orElseGet(ArrayList::new)
                .stream()
                .<JsonStringLiteral>map(value -> ObjectUtils.tryCast(value, JsonStringLiteral.class))
                .filter(Objects::nonNull)
                .map(jsonStringLiteral -> StringUtil.unquoteString(jsonStringLiteral.getText()))
                .collect(Collectors.toList());
    }

    /**
     * 获取syscap.json的custom类型的设备列表
     *
     * @param devicesObject devices属性对应的json对象
     * @return 二级列表，每个元素为设备列表
     */
    private static List<List<String>> getDevicesCustomSysCaps(JsonObject devicesObject) {
        return Optional.ofNullable(devicesObject)
                .map(jsonObject -> jsonObject.findProperty(SysCapConstants.CUSTOM))
                .map(JsonProperty::getValue)
                .<JsonArray>map(jsonValue -> ObjectUtils.tryCast(jsonValue, JsonArray.class))
                .map(SysCapJsonUtil::getCustomSysCapList)
                .orElseGet(ArrayList::new);
    }

    /**
     * 获取syscap.json的general类型的设备列表
     *
     * @param sysCapJson syscap.json文件
     * @return 小写的设备类型列表
     */
    public static List<String> getDevicesGeneral(PsiFile sysCapJson) {
        JsonObject devicesObject = getDevicesObject(sysCapJson);
        return Optional.ofNullable(devicesObject)
                .map(jsonObject -> jsonObject.findProperty(SysCapConstants.GENERAL))
                .map(JsonProperty::getValue)
                .<JsonArray>map(jsonValue -> ObjectUtils.tryCast(jsonValue, JsonArray.class))
                .map(JsonArray::getValueList)
                .orElseGet(ArrayList::new)
                .stream()
                .map(jsonValue -> StringUtil.unquoteString(jsonValue.getText()))
                .map(StringUtil::toLowerCase)
                .collect(Collectors.toList());
    }

    /**
     * 判断psiFile是否为syscap.json文件
     *
     * @param psiFile 待判断的文件
     * @return true, syscap.json; false, not syscap.json
     */
    public static boolean isValidSysCapJson(@NotNull PsiFile psiFile) {
        // Only PSI JSON files qualify, whatever their name.
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }
        String fileName = psiFile.getName();
        String fileNameNoExtension = FileUtil.getNameWithoutExtension(fileName);
        // Accepts a base name of syscap with any extension, or the exact name syscap.json;
        // syscap.json5 passes through the first test.
        if (!StringUtil.equals(fileNameNoExtension, SysCapConstants.SYS_CAP_FILE_NAME) &&
                !StringUtil.equals(fileName, SysCapConstants.SYS_CAP_JSON)) {
            return false;
        }
        // 有可能是外置的文件，需要还原
        PsiFile file = psiFile.getOriginalFile();
        // The directory checks run on the original file, so a copy is judged by where the real
        // file lives; a file with no directory fails.
        PsiDirectory directory = file.getContainingDirectory();
        if (directory == null) {
            return false;
        }
        String dirName = directory.getName();
        // The file must sit directly in a directory named main whose parent is src:
        // entry/src/main/syscap.json passes, entry/src/main/resources/syscap.json fails.
        if (!StringUtil.equals(dirName, "main")) {
            return false;
        }
        PsiDirectory parentDir = directory.getParent();
        if (parentDir == null) {
            return false;
        }
        String parentDirName = parentDir.getName();
        return StringUtil.equals(parentDirName, "src");
    }
}
