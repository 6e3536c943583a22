/*
 * Two public getters share one private scan. Each getter asks CachedValuesManager for a list
 * stored on the module under its own key, and on a miss it runs doGetFieldName against a fixed
 * platform class. Action names are filtered by a prefix, while event names keep every field. The
 * scan returns null when the class cannot be resolved, and that null is what callers receive.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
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
 * Lists field names of platform classes, keeping each list in a CachedValue on the module.
 */
class ClassFieldsFacade {
    /**
     * Each list is cached on the module it was built for.
     */
    private static final Key<CachedValue<List<String>>> SYSTEM_ACTION_NAMES_KEY = Key.create("systemActionNames");

    /**
     * Kept apart from the action key so the two lists never overwrite each other on the same
     * module.
     */
    private static final Key<CachedValue<List<String>>> SYSTEM_EVENT_NAMES_KEY = Key.create("systemEventNames");

    public static List<String> getSystemActionNames(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, SYSTEM_ACTION_NAMES_KEY, () -> {
            List<String> results = doGetFieldName("ohos.utils.IntentConstants", "ACTION", module);
            // NEVER_CHANGED means nothing invalidates the entry, so the list built on the first
            // call is reused for the rest of the module's life, even if the class is edited or
            // added later.
            return Result.create(results, PsiModificationTracker.NEVER_CHANGED);
        }, false);
    }

    public static List<String> getSystemEventNames(@NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, SYSTEM_EVENT_NAMES_KEY, () -> {
            // A null prefix makes the scan keep every field name of the class.
            List<String> results = doGetFieldName("ohos.event.commonevent.CommonEventSupport", null, module);
            return Result.create(results, PsiModificationTracker.NEVER_CHANGED);
        }, false);
    }

    @Nullable
    private static List<String> doGetFieldName(@NotNull String targetClassName, @Nullable String prefix, @NotNull Module module) {
        PsiClass targetClass = JavaPsiFacade.getInstance(module.getProject())
                .findClass(targetClassName, module.getModuleWithDependenciesAndLibrariesScope(false));
        if (targetClass == null) {
            return null;
        }
        List<String> results = new LinkedList<>();
        // getAllFields also returns inherited fields. Matching is case-sensitive: with prefix
        // "ACTION", ACTION_X is kept but MY_ACTION and action_x are dropped.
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
