/*
 * Watches the module's config JSON file, identified by the path ModulePathUtil gives for the
 * module, and reports when an edit changes its device types or its js entries.
 * beforeChildrenChange stores a snapshot of both in fields, and childrenChanged recomputes them
 * and calls notifyStateChanged on the first difference found. The two callbacks share those
 * fields, so a comparison is only meaningful when a before event for the same file preceded it.
 * Until then the snapshots are empty lists.
 */
package com.huawei.deveco.res.json.sync;

import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.ListUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * config.json文件监听
 */
public class ConfigJsonChangeListener extends BaseFileChangeListener {
    /**
     * Snapshots taken in beforeChildrenChange and read in childrenChanged; they start empty, so
     * the first change seen without a prior snapshot compares against empty lists.
     */
    private List<String> beforeDevices = Collections.emptyList();
    private List<JsPro> beforeJsInfo = Collections.emptyList();

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        Module module = ModuleUtilCore.findModuleForFile(psiFile);
        if (module == null) {
            return;
        }
        // Files of the module other than its config JSON are skipped, so their edits never
        // overwrite the snapshots.
        if (isNotAvailableConfigJson(module, psiFile)) {
            return;
        }
        beforeDevices = getDeviceTypes(module);
        beforeJsInfo = getJsInfo(module);
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        Module module = ModuleUtilCore.findModuleForFile(psiFile);
        if (module == null) {
            return;
        }
        if (isNotAvailableConfigJson(module, psiFile)) {
            return;
        }
        List<String> afterDevices = getDeviceTypes(module);
        // ListUtils.isEqualList compares element by element in order, so reordering
        // ["phone","tablet"] to ["tablet","phone"] counts as a change and triggers a notification.
        if (!ListUtils.isEqualList(beforeDevices, afterDevices)) {
            notifyStateChanged(psiTreeChangeEvent);
            // Returning here keeps a single edit from notifying twice when both device types and
            // js entries changed.
            return;
        }
        List<JsPro> afterJsInfo = getJsInfo(module);
        if (!ListUtils.isEqualList(beforeJsInfo, afterJsInfo)) {
            notifyStateChanged(psiTreeChangeEvent);
        }
    }

    private boolean isNotAvailableConfigJson(Module module, PsiFile psiFile) {
        String path = ModulePathUtil.getConfigJsonPath(module);
        return !isAvailableFile(psiFile, path);
    }

    private List<String> getDeviceTypes(Module module) {
        return ConfigJsonUtil.getModuleDeviceType(module);
    }

    private List<JsPro> getJsInfo(Module module) {
        JsonObject moduleObject = ConfigJsonUtil.getModuleObject(module);
        return getJsInfo(moduleObject);
    }

    /**
     * Reads the "js" array of the module object and turns each object entry into a name/type pair;
     * a missing module object, a missing "js" property or a non-array value gives an empty list.
     * For example, [{"name":"a","type":"b"}, 5, {}] yields one pair, because the number is not an
     * object and the empty object has neither name nor type.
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
        if (!(jsonValue instanceof JsonArray)) {
            return Collections.emptyList();
        }
        JsonArray jsonArray = (JsonArray) jsonValue;
        return jsonArray.getValueList().stream().map(value -> {
            if (!(value instanceof JsonObject)) {
                return null;
            }
            JsonObject jsObject = (JsonObject) value;
            String name = getPropertyValue(jsObject, "name");
            String type = getPropertyValue(jsObject, "type");
            // An entry is kept when at least one of name or type is non-empty, so {"name":"a"}
            // becomes a pair with a null type.
            if (StringUtil.isEmpty(name) && StringUtil.isEmpty(type)) {
                return null;
            }
            return new JsPro(name, type);
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Nullable
    private static String getPropertyValue(JsonObject jsObject, String name) {
        JsonProperty typePro = jsObject.findProperty(name);
        String type = null;
        if (typePro != null && typePro.getValue() != null) {
            // The raw PSI text is unquoted, so "\"page\"" becomes page, while a non-string value
            // such as 3 stays as its literal text.
            type = StringUtil.unquoteString(typePro.getValue().getText());
        }
        return type;
    }

    /**
     * Holds one js entry's name and type; equals and hashCode cover both fields, which the list
     * comparison in childrenChanged relies on.
     */
    static class JsPro {
        String name;
        String type;

        public JsPro(String name, String type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            JsPro jsPro = (JsPro) o;
            return com.google.common.base.Objects.equal(name, jsPro.name)
                && com.google.common.base.Objects.equal(type, jsPro.type);
        }

        @Override
        public int hashCode() {
            return com.google.common.base.Objects.hashCode(name, type);
        }
    }
}
