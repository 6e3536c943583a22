/*
 * Decides whether a config.json under src/main or src/ohosTest gets this provider's SDK-backed
 * schema. isAvailable filters by project kind, by path and by owning module. It then checks
 * whether the module declares a package name and collects the module.deviceType strings from the
 * file's JSON tree. Both results go to isTargetDeviceType, where each subclass claims its own
 * device kind, so exactly one of the lite and rich providers can match a given file. Config and
 * PSI reads run inside read actions, as the platform requires for PSI access.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.huawei.deveco.res.json.schema.utils.JsonPsiUtils;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * A JSON schema provider for module config.json files, chosen by the module's device types
 */
public abstract class HarmonyConfigSchemaProvider extends HarmonyJsonSchemaFileProvider {
    public HarmonyConfigSchemaProvider(@NotNull Project project, String schemaFileName) {
        super(project, schemaFileName, "SDK");
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        if (!ProjectUtil.isHosProject(myProject)) {
            return false;
        }

        // A file with no canonical path, or one that is no longer valid, cannot be matched by
        // path, so it gets no schema.
        if (file.getCanonicalPath() == null || !file.isValid()) {
            return false;
        }

        if (!file.getCanonicalPath().endsWith("/src/main/config.json") &&
            !file.getCanonicalPath().endsWith("/src/ohosTest/config.json")) {
            return false;
        }
        final com.intellij.openapi.module.Module module = ModuleUtil.findModuleForFile(file, getProject());
        if (module == null) {
            return false;
        }
        boolean isContainPackageProp;

        // The test config looks up the ohosTest package name and the main config looks up the main
        // one. A non-null name sets isContainPackageProp, which is what splits LITE_RICH modules
        // between the lite and rich providers.
        if (file.getCanonicalPath().endsWith("/src/ohosTest/config.json")) {
            String packageName = ReadAction.compute(() -> ConfigJsonUtil.getOhosTestPackageName(module));
            isContainPackageProp = packageName != null;
        }else {
            String packageName = ReadAction.compute(() -> ConfigJsonUtil.getPackageName(module));
            isContainPackageProp = packageName != null;
        }
        final Collection<String> deviceType = getDeviceKind(file);
        return isTargetDeviceType(deviceType, isContainPackageProp);
    }

    /**
     * Returns an empty set when the PSI file is not found or is not JSON, so isTargetDeviceType
     * always receives a non-null collection.
     */
    private Collection<String> getDeviceKind(VirtualFile file) {
        PsiFile psiFile = ReadAction.compute(() -> PsiManager.getInstance(getProject()).findFile(file));
        if (psiFile instanceof JsonFile) {
            return getDeviceKind((JsonFile) psiFile);
        }
        return Collections.emptySet();
    }

    @NotNull
    private Collection<String> getDeviceKind(JsonFile jsonFile) {
        Set<String> deviceTypes = Collections.emptySet();
        if (jsonFile.isValid()) {
            // Walks the root object, then module, then the deviceType array, keeping the string
            // values. A null at any step ends the Optional chain and yields an empty stream.
            // Collecting into a set collapses duplicates, so ["phone","phone"] gives {"phone"}.
            deviceTypes = ReadAction.compute(() -> Optional.ofNullable(jsonFile.getTopLevelValue())
                    .map(JsonPsiUtils::asJsonObject)
                    .map(root -> root.findProperty("module"))
                    .map(JsonProperty::getValue)
                    .map(JsonPsiUtils::asJsonObject)
                    .map(module -> module.findProperty("deviceType"))
                    .map(JsonProperty::getValue)
                    .map(JsonPsiUtils::asJsonArray)
                    .map(JsonArray::getValueList)
                    .map(Collection::stream)
                    .orElse(Stream.empty())
                    .filter(Objects::nonNull)
                    .map(JsonPsiUtils::asJsonStringLiteral)
                    .filter(Objects::nonNull)
                    .map(JsonStringLiteral::getValue)
                    .collect(Collectors.toSet()));
        }
        return deviceTypes;
    }

    /**
     * Receives the deviceType strings, which may be empty, and whether the module declares a
     * package name; returns true when this subclass's schema should apply.
     */
    protected abstract boolean isTargetDeviceType(@NotNull Collection<String> deviceType, boolean isContainPackageProp);
}
