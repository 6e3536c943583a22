/*
 * Gathers the candidate lists that completion offers: resource references, ability class names, JS
 * module and page names, and system event and action names. Resource, class and field lists are
 * delegated to the package-private facades. The JS lists come straight from scanning the file
 * system under the path that ModulePathUtil.getJsPath returns. When that directory is missing or
 * empty, the JS methods return a new empty list.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.google.common.io.Files;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.openapi.module.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.http.util.TextUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompletionVariantsFacade {

    public static List<String> getAllResourceNames(@NotNull ResourceType resType, @NotNull Module module,
                                                   @Nullable String excludeName) {
        return ResourceNameFacade.getAllResourceNames(resType, module, excludeName);
    }

    /**
     * Returns every qualified AbilityPackage subclass name and adds a short form for classes that
     * sit directly in the module's package. With package com.a, com.a.Main also yields ".Main",
     * while com.a.ui.Main adds nothing because ".ui.Main" still contains a dot after its first
     * character.
     */
    public static List<String> getAllAbilitiesAndShortNames(@NotNull Module module) {
        String packageName = ConfigJsonUtil.getPackageName(module);
        List<String> allAbilities = getAllSubClassNames(
                "ohos.aafwk.ability.AbilityPackage", module);
        List<String> allAbilitiesWithShortNames = new ArrayList<>(allAbilities);
        for (String abilities : allAbilities) {
            // Adding "." to the check keeps com.ab.Main out when the package is com.a. An empty
            // package name produces no short forms.
            if (abilities.startsWith(packageName + ".") && !TextUtils.isEmpty(packageName)) {
                String replace = abilities.replace(packageName, "");
                if (replace.substring(1).contains(".")) {
                    continue;
                }
                allAbilitiesWithShortNames.add(replace);
            }
        }
        return allAbilitiesWithShortNames;
    }

    public static List<String> getAllSubClassNames(@NotNull String parentClassName, @NotNull Module module) {
        return ClassNameFacade.getAllSubClassNames(parentClassName, module);
    }

    /**
     * Returns the names of the directories directly under the JS path, skipping plain files; no
     * deeper levels are read.
     */
    public static List<String> getAllJsModuleName(@NotNull Module module) {
        String mainPath = ModulePathUtil.getJsPath(module);
        File file = new File(mainPath);
        boolean isExists = file.exists();
        if (!isExists) {
            return new ArrayList<>();
        }
        if (file.listFiles() == null || file.listFiles().length == 0) {
            return new ArrayList<>();
        }
        return Arrays.stream(Objects.requireNonNull(file.listFiles()))
                .filter(File::isDirectory).map(File::getName).collect(Collectors.toList());
    }

    public static List<String> getAllJsPageName(@NotNull Module module) {
        String mainPath = ModulePathUtil.getJsPath(module);
        File file = new File(mainPath);
        boolean isExist = file.exists();
        if (!isExist) {
            return new ArrayList<>();
        }
        if (file.listFiles() == null || file.listFiles().length == 0) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        // Guava's traverser visits the JS directory and every descendant breadth-first, so pages
        // nested at any depth are found.
        for (File currentFile : Files.fileTraverser().breadthFirst(file)) {
            boolean isTarget = currentFile.getName().endsWith(".hml") || currentFile.getName().endsWith(".html");
            if (isTarget) {
                addJsPage(result, currentFile);
            }
        }
        return result;
    }

    private static void addJsPage(List<String> result, File currentFile) {
        // Only names with exactly one dot qualify, and the file must share its name with its
        // folder. js/default/pages/index/index.hml gives "pages/index/index", while a.b.hml or
        // pages/index/main.hml adds nothing.
        String[] split = currentFile.getName().split("\\.");
        if (split.length == 2) {
            String parentName = currentFile.getParentFile().getName();
            String grandParentName = currentFile.getParentFile().getParentFile().getName();
            if (parentName.equals(split[0])) {
                result.add(grandParentName + "/" + parentName + "/" + parentName);
            }
        }
    }

    /**
     * Event names are all fields of the event class, and action names are the ACTION-prefixed
     * fields of the intent class. Either list is null when its class cannot be resolved.
     */
    public static List<String> getAvailableEventNames(@NotNull Module module) {
        return ClassFieldsFacade.getSystemEventNames(module);
    }

    public static List<String> getAvailableActionNames(@NotNull Module module) {
        return ClassFieldsFacade.getSystemActionNames(module);
    }

}
