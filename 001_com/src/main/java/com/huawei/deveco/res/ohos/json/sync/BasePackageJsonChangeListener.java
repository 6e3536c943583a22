/*
 * Flags a JSON file as changed only when its dependency entries differ, not on every edit.
 * beforeChildrenChange takes a snapshot of the "dependencies" and "devDependencies" entries.
 * childrenChanged takes a second snapshot and calls notifyStateChanged if the two differ.
 * Subclasses choose which files count through isAccepted. The snapshot is held in one instance
 * field, so the comparison relies on each beforeChildrenChange arriving before its matching
 * childrenChanged.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.google.common.base.Objects;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * base package json change listener
 *
 */
public abstract class BasePackageJsonChangeListener extends BaseFileChangeListener {
    /**
     * Starts as null until the first accepted beforeChildrenChange. A null snapshot never equals a
     * fresh one, so that case always notifies. One field is shared by all accepted files.
     */
    private PackageJsonInfo beforePackageJsonInfo;

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null || !isAccepted(psiFile)) {
            return;
        }
        beforePackageJsonInfo = getPackageJsonInfo(psiFile);
    }

    protected abstract boolean isAccepted(@NotNull PsiFile psiFile);

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null || !isAccepted(psiFile)) {
            return;
        }
        PackageJsonInfo afterPackageJsonInfo = getPackageJsonInfo(psiFile);
        // Guava's null-tolerant equality, which ends up in PackageJsonInfo.equals.
        if (!Objects.equal(beforePackageJsonInfo, afterPackageJsonInfo)) {
            notifyStateChanged(psiTreeChangeEvent);
        }
    }

    /**
     * Expects the file's first PSI child to be the top-level JSON object. If it is anything else,
     * both lists are empty, so two such states compare as equal.
     */
    private PackageJsonInfo getPackageJsonInfo(PsiFile psiFile) {
        PsiElement psiElement = psiFile.getFirstChild();
        if (psiElement instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) psiElement;
            JsonProperty dependenciesPro = jsonObject.findProperty("dependencies");
            JsonProperty devDependenciesPro = jsonObject.findProperty("devDependencies");
            return new PackageJsonInfo(getPropertyValue(dependenciesPro), getPropertyValue(devDependenciesPro));
        } else {
            return new PackageJsonInfo(Collections.emptyList(), Collections.emptyList());
        }
    }

    @NotNull
    private List<String> getPropertyValue(JsonProperty jsonProperty) {
        if (jsonProperty == null) {
            return Collections.emptyList();
        }
        JsonValue jsonValue = jsonProperty.getValue();
        if (jsonValue instanceof JsonObject) {
            return ((JsonObject) jsonValue).getPropertyList().stream()
                    .map(PsiElement::getText)
                    .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * PackageJsonInfo
     *
     */
    static class PackageJsonInfo {
        List<String> dependencies;
        List<String> devDependencies;

        public PackageJsonInfo(List<String> dependencies, List<String> devDependencies) {
            this.dependencies = dependencies;
            this.devDependencies = devDependencies;
        }

        /**
         * Order-sensitive list comparison: the same entries in a different order are not equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            PackageJsonInfo that = (PackageJsonInfo) o;
            return java.util.Objects.equals(dependencies, that.dependencies)
                    && java.util.Objects.equals(devDependencies, that.devDependencies);
        }

        @Override
        public int hashCode() {
            // Hashes the same two lists that equals compares, so the two stay consistent.
            return java.util.Objects.hash(dependencies, devDependencies);
        }
    }
}
