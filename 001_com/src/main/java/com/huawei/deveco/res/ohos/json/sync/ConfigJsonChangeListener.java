/*
 * Watches edits to any JSON file named config.json and calls notifyStateChanged when an edit
 * alters one of three things: the device types, the name/type pairs in the module's js array, or
 * the module's uiSyntax. Before each child change, beforeChildrenChange stores the three values in
 * fields. After the change, childrenChanged rereads them in the same order and compares each
 * against its snapshot. It stops at the first difference, so one edit notifies at most once. JsPro
 * and ModulePro give these comparisons value equality.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.google.common.base.Objects;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.json.ModuleJsonUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.ListUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 增删改 config.json 的 deviceTypes属性, jsPro 触发工程同步
 *
 */
public class ConfigJsonChangeListener extends BaseFileChangeListener {
    /**
     * Empty rather than null, so a file with no device types compares as unchanged even before any
     * snapshot has been taken.
     */
    private List<String> beforeDevices = Collections.emptyList();
    private List<JsPro> beforeJsInfo = Collections.emptyList();
    /**
     * Starts null, and getModuleInfo never returns null, so until a snapshot exists the uiSyntax
     * check always reports a change.
     */
    private ModulePro beforeModulePro;

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        // Edits to other files are ignored and leave the last config.json snapshot in place.
        if (isNotAvailableConfigJson(psiTreeChangeEvent)) {
            return;
        }
        beforeDevices = getDeviceTypes(psiTreeChangeEvent);
        beforeJsInfo = getJsInfo(psiTreeChangeEvent);
        beforeModulePro = getModuleInfo(psiTreeChangeEvent);
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        if (isNotAvailableConfigJson(psiTreeChangeEvent)) {
            return;
        }
        List<String> afterDevices = getDeviceTypes(psiTreeChangeEvent);
        // ListUtils.isEqualList compares element by element in order, so reordering the same
        // values (for example [a, b] to [a, b] becoming [b, a]) also triggers a notification.
        if (!ListUtils.isEqualList(beforeDevices, afterDevices)) {
            notifyStateChanged(psiTreeChangeEvent);
            // Returning early keeps one edit from notifying twice and skips the remaining reads.
            return;
        }
        List<JsPro> afterJsInfo = getJsInfo(psiTreeChangeEvent);
        // For example, going from [JsPro(default, normal)] to two entries gives lists of size 1
        // and 2, so the comparison fails and the listener notifies.
        if (!ListUtils.isEqualList(beforeJsInfo, afterJsInfo)) {
            notifyStateChanged(psiTreeChangeEvent);
            return;
        }
        ModulePro afterModuleInfo = getModuleInfo(psiTreeChangeEvent);
        // Reached only when devices and js entries are unchanged. Objects.equal then delegates to
        // ModulePro.equals on uiSyntax.
        if (!Objects.equal(beforeModulePro, afterModuleInfo)) {
            notifyStateChanged(psiTreeChangeEvent);
        }
    }

    private List<String> getDeviceTypes(PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return Collections.emptyList();
        }
        return ModuleJsonUtil.getDeviceTypes(psiFile, "deviceType");
    }

    /**
     * Only the file name is checked, case-sensitively, so a config.json in any folder qualifies
     * while Config.json does not.
     */
    private boolean isNotAvailableConfigJson(PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (!(psiFile instanceof JsonFile)) {
            return true;
        }
        String fileName = psiFile.getName();
        return !StringUtil.equals(fileName, "config.json");
    }

    /**
     * A missing js property or a non-array value gives an empty list. Non-object elements, and
     * elements whose name and type are both missing or empty, are dropped. For example,
     * [{"name":"default"}, 5, {}] yields [JsPro(default, null)].
     */
    private static List<JsPro> getJsInfo(JsonObject moduleObject) {
        if (moduleObject == null) {
            return Collections.emptyList();
        }
        JsonProperty jsProperty = moduleObject.findProperty("js");
        if (jsProperty == null) {
            return Collections.emptyList();
        }
        JsonValue jsonValue = jsProperty.getValue();
        if (!(jsonValue instanceof JsonArray jsonArray)) {
            return Collections.emptyList();
        }
        return jsonArray.getValueList().stream().map(item -> {
            if (!(item instanceof JsonObject jsObject)) {
                return null;
            }
            String name = getPropertyValue(jsObject, "name");
            String type = getPropertyValue(jsObject, "type");
            if (StringUtil.isEmpty(name) && StringUtil.isEmpty(type)) {
                return null;
            }
            return new JsPro(name, type);
        }).filter(java.util.Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Every missing step yields ModulePro(null) rather than null, so the before and after values
     * can be compared. The uiSyntax value is read from the module object in the JSON text.
     */
    private ModulePro getModuleInfo(PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return new ModulePro(null);
        }
        JsonObject moduleObj = ModuleJsonUtil.getModuleObject(psiFile);
        if (moduleObj == null) {
            return new ModulePro(null);
        }
        // The model itself is never read. A file that belongs to no known module reports uiSyntax
        // null, whatever its JSON holds.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByVirtualFile(psiFile.getProject(), psiFile.getVirtualFile());
        if (moduleModel == null) {
            return new ModulePro(null);
        }
        return new ModulePro(getPropertyValue(moduleObj, "uiSyntax"));
    }

    /**
     * A missing module object is passed to the static overload as null, which returns an empty
     * list.
     */
    private List<JsPro> getJsInfo(PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return Collections.emptyList();
        }
        JsonObject moduleObj = ModuleJsonUtil.getModuleObject(psiFile);
        return getJsInfo(moduleObj);
    }

    @Nullable
    private static String getPropertyValue(JsonObject jsObject, String name) {
        JsonProperty typePro = jsObject.findProperty(name);
        String type = null;
        if (typePro != null && typePro.getValue() != null) {
            type = StringUtil.unquoteString(typePro.getValue().getText());
        }
        return type;
    }

    private String getPropertyValue(JsonProperty jsonProperty) {
        String type = null;
        if (jsonProperty != null && jsonProperty.getValue() != null) {
            type = StringUtil.unquoteString(jsonProperty.getValue().getText());
        }
        return type;
    }

    /**
     * Compared by name and type, with nulls treated as equal, so list comparisons look at content
     * rather than identity.
     */
    static class JsPro {
        String name;
        String type;

        public JsPro(String name, String type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            if (!(obj instanceof JsPro jsPro)) {
                return false;
            }
            return Objects.equal(this.name, jsPro.name) && Objects.equal(this.type, jsPro.type);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name, type);
        }
    }

    /**
     * A missing file, module object, module model or property all become ModulePro(null), and
     * these compare equal to each other.
     */
    static class ModulePro {
        String uiSyntax;

        public ModulePro(String uiSyntax) {
            this.uiSyntax = uiSyntax;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ConfigJsonChangeListener.ModulePro modulePro = (ConfigJsonChangeListener.ModulePro) obj;
            return Objects.equal(this.uiSyntax, modulePro.uiSyntax);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(uiSyntax);
        }

        @Override
        public String toString() {
            return "ModulePro{" + "uiSyntax=" + uiSyntax + '}';
        }
    }
}
