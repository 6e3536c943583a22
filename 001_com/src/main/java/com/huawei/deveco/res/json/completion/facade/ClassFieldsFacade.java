package com.huawei.deveco.res.json.completion.facade;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider.Result;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists field names of platform classes, keeping each list in a static CachedValue.
 */
class ClassFieldsFacade {
    /**
     * Each cache is built from the module of the first call; later calls reuse it whatever module
     * they pass.
     */
    private static volatile CachedValue<List<String>> systemActionNameCache;

    private static volatile CachedValue<List<String>> systemEventNameCache;

    public static List<String> getSystemActionNames(@NotNull Module module) {
        if (systemActionNameCache == null) {
            // Double-checked locking; the volatile fields make the assigned cache visible to other
            // threads.
            synchronized (ClassFieldsFacade.class) {
                if (systemActionNameCache == null) {
                    systemActionNameCache = CachedValuesManager.getManager(module.getProject())
                        .createCachedValue( () -> {
                            List<String> results = doGetFieldName(
                                "ohos.utils.IntentConstants", "ACTION", module);
                            // NEVER_CHANGED means the list is not recomputed after later edits to
                            // the project.
                            return Result.create(results, PsiModificationTracker.NEVER_CHANGED);
                        });
                }
            }
        }
        return systemActionNameCache.getValue();
    }

    public static List<String> getSystemEventNames(@NotNull Module module) {
        if (systemEventNameCache == null) {
            synchronized (ClassFieldsFacade.class) {
                if (systemEventNameCache == null) {
                    systemEventNameCache = CachedValuesManager.getManager(module.getProject())
                            .createCachedValue(() -> {
                                List<String> results = doGetFieldName(
                                        "ohos.event.commonevent.CommonEventSupport", null, module);
                                return Result.create(results, PsiModificationTracker.NEVER_CHANGED);
                            });
                }
            }
        }
        return systemEventNameCache.getValue();
    }

    /**
     * Returns null when the class is not in the module's dependency and library scope;
     * getAllFields also yields inherited fields.
     */
    @Nullable
    private static List<String> doGetFieldName(@NotNull String targetClassName, @Nullable String prefix, @NotNull Module module) {
        PsiClass targetClass = JavaPsiFacade.getInstance(module.getProject())
                .findClass(targetClassName, module.getModuleWithDependenciesAndLibrariesScope(false));
        if (targetClass == null) {
            return null;
        }
        List<String> results = new LinkedList<>();
        for (PsiField field : targetClass.getAllFields()) {
            String fieldName = field.getName();
            if (fieldName == null) {
                continue;
            }
            if (prefix == null || fieldName.startsWith(prefix)) {
                results.add(fieldName);
            }
        }
        return results;
    }
}
