/*
 * Lists the qualified names of all classes that inherit from a named parent class. It caches one
 * list per module and parent name. getAllSubClassNames resolves the parent under a read action,
 * fetches or creates a Key for the parent name, and asks CachedValuesManager for the list. On a
 * miss, doEnumerateSubClassNames runs the inheritor search, and any later PSI change makes the
 * next call search again.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider.Result;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ClassUtil;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

class ClassNameFacade {

    /**
     * Maps each parent class name to its own Key. A key is created once and reused across modules,
     * so each module holds at most one cached list per parent name.
     */
    private static final Map<String, Key<CachedValue<List<String>>>> CLASS_SUBCLASS_KEY_MAP = new ConcurrentHashMap<>();

    public static List<String> getAllSubClassNames(@NotNull String parentClassName, @NotNull Module module) {
        Project project = module.getProject();
        PsiManager manager = PsiManager.getInstance(project);

        // Resolution needs a read action. An unknown parent returns an empty list at once and
        // nothing is cached.
        PsiClass parentClass = ReadAction.compute(() -> ClassUtil.findPsiClass(manager, parentClassName));
        if (parentClass == null) {
            return Collections.emptyList();
        }

        // A key is created lazily the first time a given parent name is requested and is then
        // reused on later calls.
        Key<CachedValue<List<String>>> parentClassKey = CLASS_SUBCLASS_KEY_MAP.get(parentClassName);
        if (parentClassKey == null) {
            parentClassKey = Key.create(parentClassName);
            CLASS_SUBCLASS_KEY_MAP.put(parentClassName, parentClassKey);
        }
        CachedValuesManager manager1 = CachedValuesManager.getManager(project);
        return manager1.getCachedValue(module, parentClassKey, () -> {
            List<String> subClassNames = doEnumerateSubClassNames(parentClass, module);
            // MODIFICATION_COUNT drops the cached list after any PSI change in the project, so
            // newly written subclasses appear on the next request.
            return Result.create(subClassNames, PsiModificationTracker.MODIFICATION_COUNT);
        }, false);
    }

    private static List<String> doEnumerateSubClassNames(@NotNull PsiClass parentClass, @NotNull Module module) {
        return ReadAction.compute(() -> {
            // The scope is the module plus the modules that depend on it. The true flag makes the
            // search deep, so grandchildren and further descendants are included.
            Collection<PsiClass> subClasses = ClassInheritorsSearch.search(
                    parentClass, module.getModuleWithDependentsScope(), true).findAll();
            // Classes without a qualified name, such as anonymous or local classes, are dropped.
            return subClasses.stream().map(PsiClass::getQualifiedName).filter(name -> name != null)
                    .collect(Collectors.toList());
        });
    }
}
