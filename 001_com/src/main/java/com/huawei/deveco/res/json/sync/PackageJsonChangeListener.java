/*
 * Watches every JSON file named package.json, by name only, and reports when its dependencies or
 * devDependencies change. beforeChildrenChange stores a snapshot of both sections as text, and
 * childrenChanged builds a new snapshot and calls notifyStateChanged if the two differ. The
 * snapshot field is shared between the callbacks, and it stays null until the first before event.
 */
package com.huawei.deveco.res.json.sync;

import com.google.common.base.Objects;
import com.intellij.json.JsonFileType;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * package.json文件依赖变更监听
 */
public class PackageJsonChangeListener extends BaseFileChangeListener {
    private static final String DEPENDENCIES = "dependencies";
    private static final String DEV_DEPENDENCIES = "devDependencies";
    /**
     * Null until a before event is seen; Objects.equal(null, info) is false, so an after event
     * arriving first always notifies.
     */
    private PackageJsonInfo beforePackageJsonInfo;

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null || psiFile.getFileType() != JsonFileType.INSTANCE) {
            return;
        }
        if (!StringUtil.equals(psiFile.getName(), "package.json")) {
            return;
        }
        beforePackageJsonInfo = getPackageJsonInfo(psiFile);
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null || psiFile.getFileType() != JsonFileType.INSTANCE) {
            return;
        }
        if (!StringUtil.equals(psiFile.getName(), "package.json")) {
            return;
        }
        PackageJsonInfo afterPackageJsonInfo = getPackageJsonInfo(psiFile);
        if (!Objects.equal(beforePackageJsonInfo, afterPackageJsonInfo)) {
            notifyStateChanged(psiTreeChangeEvent);
        }
    }

    /**
     * Only the file's first child is examined as the root object; any other shape yields a
     * snapshot with both sections null.
     */
    private PackageJsonInfo getPackageJsonInfo(PsiFile psiFile) {
        PsiElement psiElement = psiFile.getFirstChild();
        if (!(psiElement instanceof JsonObject)) {
            return new PackageJsonInfo(null, null);
        }
        JsonObject jsonObject = (JsonObject) psiElement;
        JsonProperty dependenciesPro = jsonObject.findProperty(DEPENDENCIES);
        JsonProperty devDependenciesPro = jsonObject.findProperty(DEV_DEPENDENCIES);
        return new PackageJsonInfo(getPropertyValue(dependenciesPro), getPropertyValue(devDependenciesPro));
    }

    /**
     * Returns the trimmed source text of the section's object, or null when the property is
     * absent, not an object, or has no entries, so a missing section and {} compare equal. Because
     * text is compared, reformatting {"a":"1"} into {"a": "1"} also counts as a change.
     */
    private String getPropertyValue(JsonProperty jsonProperty) {
        if (jsonProperty == null) {
            return null;
        }
        JsonValue jsonValue = jsonProperty.getValue();
        if (!(jsonValue instanceof JsonObject)) {
            return null;
        }
        JsonObject jsonObject = (JsonObject) jsonValue;
        List<JsonProperty> properties = jsonObject.getPropertyList();
        if (properties.isEmpty()) {
            return null;
        }
        return StringUtil.trim(jsonObject.getText());
    }

    /**
     * Pairs the two section texts; equals and hashCode use both, so a change in either section
     * makes the snapshots unequal.
     */
    static class PackageJsonInfo {
        String dependencies;
        String devDependencies;

        public PackageJsonInfo(String dependencies, String devDependencies) {
            this.dependencies = dependencies;
            this.devDependencies = devDependencies;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            PackageJsonInfo that = (PackageJsonInfo) obj;
            return java.util.Objects.equals(dependencies, that.dependencies) && java.util.Objects
                .equals(devDependencies, that.devDependencies);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(dependencies, devDependencies);
        }
    }
}
