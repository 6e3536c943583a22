/*
 * Detects edits to a module.json5 PSI tree that change its device types, its UI syntax, or the
 * resource lists behind its form extension abilities, and reports them through notifyStateChanged.
 * beforeChildrenChange saves the three values into instance fields. childrenChanged then reads
 * them again from the edited tree, so for one edit the two callbacks must run in that order.
 * Checks stop at the first difference, so each edit notifies at most once. Form abilities are
 * reduced to ExtAbilitiesPro and MetadataPro holders and compared by their string form.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.google.common.base.Objects;
import com.huawei.deveco.res.ohos.json.ModuleJsonUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.ListUtils;
import org.jetbrains.annotations.NotNull;

/**
 * OHOS module.json5 change listener
 */
public class ModuleJsonChangeListener extends BaseFileChangeListener {
    /**
     * Value of an extension ability's type property that marks it as a form; only abilities with
     * exactly this type are collected.
     */
    private static final String FORM = "form";

    /**
     * Snapshots written by beforeChildrenChange and read by childrenChanged. They start empty or
     * null, so a childrenChanged with no earlier snapshot compares the edited file against empty
     * values.
     */
    private List<String> beforeDevices;
    private String beforeUiSyntax;
    private List<ExtAbilitiesPro> beforeExtAbilitiesPro;

    /**
     * Constructor
     */
    public ModuleJsonChangeListener() {
        super();
        beforeDevices = Collections.emptyList();
        beforeUiSyntax = null;
        beforeExtAbilitiesPro = Collections.emptyList();
    }

    /**
     * Before Children psi changed callback
     *
     * @param psiTreeChangeEvent psiTreeChangeEvent
     */
    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        // Files other than module.json5 leave the stored snapshots untouched, so they keep the
        // values from the last module.json5 event.
        if (isNotAvailableModuleJson(psiTreeChangeEvent)) {
            return;
        }

        // before version devices
        beforeDevices = getDeviceTypes(psiTreeChangeEvent);
        // before uiSyntax
        beforeUiSyntax = getUiSyntax(psiTreeChangeEvent);
        // before form extension abilities
        beforeExtAbilitiesPro = getExtAbilities(psiTreeChangeEvent);
    }

    /**
     * Children psi changed callback
     *
     * @param psiTreeChangeEvent psiTreeChangeEvent
     */
    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        if (isNotAvailableModuleJson(psiTreeChangeEvent)) {
            return;
        }

        // condition 1: deviceTypes has changed or not
        List<String> afterDevices = getDeviceTypes(psiTreeChangeEvent);
        // ListUtils.isEqualList compares element by element in order, so deviceTypes going from
        // [phone, tablet] to [tablet, phone] counts as a change.
        if (!ListUtils.isEqualList(beforeDevices, afterDevices)) {
            notifyStateChanged(psiTreeChangeEvent);
            return;
        }

        // condition 2: uiSyntax has changed or not
        String afterUiSyntax = getUiSyntax(psiTreeChangeEvent);
        // StringUtil.equals treats two nulls as equal, so a file that had no uiSyntax and still
        // has none does not notify.
        if (!StringUtil.equals(beforeUiSyntax, afterUiSyntax)) {
            notifyStateChanged(psiTreeChangeEvent);
            return;
        }

        List<ExtAbilitiesPro> afterExtAbilitiesInfo = getExtAbilities(psiTreeChangeEvent);
        // A form-ability change is only reported when both snapshots hold at least one form
        // ability; going from none to some, or from some to none, ends here without a
        // notification.
        if (beforeExtAbilitiesPro.size() == 0 || afterExtAbilitiesInfo.size() == 0) {
            return;
        }
        // Comparison goes through toString. If one ability's valid resources grow from [a] to [a,
        // b], ExtAbilitiesPro{metadata=[MetadataPro{resourceList=[a]}]} becomes the same text
        // ending in [a, b]. The strings then differ and a change is reported.
        String beforeExtAbiStr = beforeExtAbilitiesPro.toString();
        String afterExtAbiStr = afterExtAbilitiesInfo.toString();
        if (!StringUtil.equals(beforeExtAbiStr, afterExtAbiStr)) {
            notifyStateChanged(psiTreeChangeEvent);
        }
    }

    /**
     * Returns true, meaning skip, unless the event's file is a JSON PSI file named exactly
     * module.json5; a null file also fails the instanceof check.
     */
    private boolean isNotAvailableModuleJson(PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (!(psiFile instanceof JsonFile)) {
            return true;
        }

        String fileName = psiFile.getName();
        return !StringUtil.equals(fileName, "module.json5");
    }

    /**
     * Reads the deviceTypes array through ModuleJsonUtil; a missing file gives an empty list.
     */
    private List<String> getDeviceTypes(PsiTreeChangeEvent psiTreeChangeEvent) {
        final PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return Collections.emptyList();
        }
        return ModuleJsonUtil.getDeviceTypes(psiFile, "deviceTypes");
    }

    private String getUiSyntax(PsiTreeChangeEvent psiTreeChangeEvent) {
        final PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return null;
        }
        return ModuleJsonUtil.getModuleUiSyntax(psiFile);
    }

    private List<ExtAbilitiesPro> getExtAbilities(PsiTreeChangeEvent psiTreeChangeEvent) {
        final PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return Collections.emptyList();
        }

        JsonObject jsonObject = ModuleJsonUtil.getModuleObject(psiFile);
        JsonArray extAbiJsonArray = ModuleJsonUtil.getJsonArrayByObject(jsonObject, "extensionAbilities");
        if (extAbiJsonArray == null) {
            return Collections.emptyList();
        }

        final Project project = psiTreeChangeEvent.getFile().getProject();
        // Keeps only object entries whose type property unquotes to form and maps each to an
        // ExtAbilitiesPro in array order, so reordering form abilities changes the result.
        return extAbiJsonArray.getValueList().stream().filter(jsonValue ->
                jsonValue instanceof JsonObject && StringUtil.equals(getPropertyValue((JsonObject) jsonValue, "type"),
                        FORM)).map(jsonValue -> {
                    List<MetadataPro> metadataList = getMetadataList((JsonObject) jsonValue, project);
                    return new ExtAbilitiesPro(metadataList);
                }).collect(Collectors.toList());
    }

    /**
     * Builds the valid resource list for one form ability. The result is a single MetadataPro
     * holding each resource that resolves to a forms object with a forms property. Missing
     * metadata gives an empty list instead.
     */
    private List<MetadataPro> getMetadataList(JsonObject jsonObject, Project project) {
        JsonArray metadataArray = ModuleJsonUtil.getJsonArrayByObject(jsonObject, "metadata");
        if (metadataArray == null) {
            return Collections.emptyList();
        }

        List<JsonValue> jsonValueList = metadataArray.getValueList();
        List<String> resourceList = new ArrayList<>();
        for (JsonValue jsonValue : jsonValueList) {
            // A single non-object entry discards any resources already gathered and returns an
            // empty list.
            if (!(jsonValue instanceof JsonObject)) {
                return Collections.emptyList();
            }
            JsonObject metadataObject = (JsonObject) jsonValue;
            String resource = getPropertyValue(metadataObject, "resource");
            JsonObject formsObject = ModuleJsonUtil.getFormsObject(project, resource);
            // Resources that resolve to nothing, or to an object without a forms property, are
            // skipped while the loop goes on.
            if (formsObject == null || isNotAvailableForms(formsObject)) {
                continue;
            }
            resourceList.add(resource);
        }

        // Even when no resource qualifies, the list still holds one MetadataPro with an empty
        // resource list, so its string form differs from that of an empty list.
        List<MetadataPro> metadataList = new ArrayList<>();
        metadataList.add(new MetadataPro(resourceList));
        return metadataList;
    }

    private boolean isNotAvailableForms(JsonObject formsObject) {
        JsonProperty formsProperty = formsObject.findProperty("forms");
        return formsProperty == null;
    }

    /**
     * Returns the property's text with surrounding quotes removed, or null when the property or
     * its value is missing; a non-string value such as 3 comes back as its raw text.
     */
    private String getPropertyValue(JsonObject jsObject, String name) {
        JsonProperty typePro = jsObject.findProperty(name);
        String type = null;
        if (typePro != null && typePro.getValue() != null) {
            type = StringUtil.unquoteString(typePro.getValue().getText());
        }
        return type;
    }

    /**
     * Holder for one form extension ability; equals, hashCode and toString all rest on its
     * metadata list, and toString is what childrenChanged compares.
     */
    static class ExtAbilitiesPro {
        List<MetadataPro> metadata;

        public ExtAbilitiesPro(List<MetadataPro> metadata) {
            this.metadata = metadata;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ExtAbilitiesPro extAbilitiesPro = (ExtAbilitiesPro) obj;
            return ListUtils.isEqualList(this.metadata, extAbilitiesPro.metadata);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(metadata);
        }

        @Override
        public String toString() {
            return "ExtAbilitiesPro{" +
                    "metadata=" + metadata.toString() +
                    '}';
        }
    }

    /**
     * Holds the valid resource names of one ability; its toString is embedded in
     * ExtAbilitiesPro.toString.
     */
    static class MetadataPro {
        List<String> resourceList;

        public MetadataPro(List<String> resourceList) {
            this.resourceList = resourceList;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            if (!(obj instanceof MetadataPro)) {
                return false;
            }
            MetadataPro metadataPro = (MetadataPro) obj;
            return ListUtils.isEqualList(this.resourceList, metadataPro.resourceList);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(resourceList);
        }

        @Override
        public String toString() {
            return "MetadataPro{" +
                    "resourceList=" + resourceList +
                    '}';
        }
    }
}
